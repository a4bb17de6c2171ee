/*
 * Stand-in for the AwesomeValidation library (com.basgeekball:awesome-validation), which no
 * registry here serves; written from this app's calls only.
 */
package com.basgeekball.awesomevalidation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Checks text fields against regular expressions; a field that does not match gets its message
 * in a line under it (ValidationStyle.UNDERLABEL), removed once it matches again.
 */
public class AwesomeValidation {

    private final List<Rule> rules = new ArrayList<>();
    private Context context;
    private int underlabelColor = Color.RED;

    public AwesomeValidation(ValidationStyle style) {
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setUnderlabelColorByResource(int colorResId) {
        underlabelColor = ContextCompat.getColor(context, colorResId);
    }

    public void addValidation(Activity activity, int viewId, String regex, int errMsgResId) {
        rules.add(new Rule(activity.findViewById(viewId), Pattern.compile(regex), activity.getString(errMsgResId)));
    }

    /**
     * Checks every field and shows or clears its message; true when all match.
     */
    public boolean validate() {
        boolean valid = true;
        for (Rule rule : rules) {
            boolean matches = rule.pattern.matcher(rule.field.getText()).matches();
            if (matches && rule.label != null) {
                ((ViewGroup) rule.field.getParent()).removeView(rule.label);
                rule.label = null;
            } else if (!matches && rule.label == null) {
                ViewGroup parent = (ViewGroup) rule.field.getParent();
                rule.label = new TextView(rule.field.getContext());
                rule.label.setText(rule.message);
                rule.label.setTextColor(underlabelColor);
                parent.addView(rule.label, parent.indexOfChild(rule.field) + 1);
            }
            valid &= matches;
        }
        return valid;
    }

    private static class Rule {
        final EditText field;
        final Pattern pattern;
        final String message;
        TextView label;

        Rule(EditText field, Pattern pattern, String message) {
            this.field = field;
            this.pattern = pattern;
            this.message = message;
        }
    }
}
