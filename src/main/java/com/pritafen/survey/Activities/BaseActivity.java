package com.pritafen.survey.Activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.pritafen.survey.R;
import com.pritafen.survey.Utilities.LanguageUtils;

/**
 * Base of every screen but the splash: applies the chosen language before any view loads, and
 * shows the toolbar's back arrow when actionBarBackButton() says so.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LanguageUtils.beforeCreate(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Passes for any text holding at least one non-whitespace character.
     */
    private static final String NOT_EMPTY = "(?m)^\\s*\\S+[\\s\\S]*$";

    /**
     * A validation that refuses each of these fields while it is empty, with EMPTY_FIELD under it.
     */
    protected AwesomeValidation notEmptyValidation(int... fieldIds) {
        AwesomeValidation validation = new AwesomeValidation(ValidationStyle.UNDERLABEL);
        validation.setContext(this);
        validation.setUnderlabelColorByResource(R.color.red_900);
        for (int id : fieldIds) {
            validation.addValidation(this, id, NOT_EMPTY, R.string.EMPTY_FIELD);
        }
        return validation;
    }

    /**
     * true shows a back arrow in the action bar that closes the screen.
     */
    protected abstract boolean actionBarBackButton();

    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(actionBarBackButton());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && actionBarBackButton()) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
