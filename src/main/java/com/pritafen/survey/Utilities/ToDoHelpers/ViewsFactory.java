/*
 * Builds the input widgets of a form from Field models and appends each one to a LinearLayout
 * passed in by the caller. Most views are tagged with the field name and options with their value,
 * which is how getButtonByTag later finds a file picker again. All create methods apply one shared
 * static LayoutParams, so setLayoutParamsMargins must be called before any of them. The field's
 * type and subtype strings choose the input type, the header size and the picker text.
 */
package com.pritafen.survey.Utilities.ToDoHelpers;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.pritafen.survey.Models.Field;
import com.pritafen.survey.R;
import com.pritafen.survey.UI.AutoCompleteEditText;
import com.pritafen.survey.UI.CustomButtonPicker;
import com.pritafen.survey.UI.DatePickerEditText;
import com.pritafen.survey.UI.TimePickerEditText;

import java.util.ArrayList;

public class ViewsFactory {

    /**
     * One instance is given to every view built here, so changing its fields later changes the
     * layout of all of them.
     */
    static private LinearLayout.LayoutParams layoutParamsMargins;

    public static void setLayoutParamsMargins(LinearLayout.LayoutParams layoutParamsMargins) {
        ViewsFactory.layoutParamsMargins = layoutParamsMargins;
    }

    /**
     * Clearing the key listener and setting TYPE_NULL stop the keyboard from typing into the
     * field.
     */
    public static void createTimePicker(Field field, Context context, LinearLayout linearLayout) {
        TimePickerEditText timePickerEditText = new TimePickerEditText(context);
        timePickerEditText.setHint(field.getPlaceholder());
        timePickerEditText.setTag(field.getName());
        timePickerEditText.setKeyListener(null);
        timePickerEditText.setInputType(InputType.TYPE_NULL);
        timePickerEditText.setLayoutParams(layoutParamsMargins);
        linearLayout.addView(timePickerEditText);
    }

    /**
     * Wraps the options in a vertical container tagged with the field name. Each box is tagged
     * with its option value and starts checked when the option is selected. The container uses its
     * own full-width params rather than the shared margins, and a field with no values still adds
     * an empty container.
     */
    public static void createCheckboxes(Field field, Context context, LinearLayout linearLayout) {
        LinearLayout checkboxLinearLayout = new LinearLayout(context);
        checkboxLinearLayout.setOrientation(LinearLayout.VERTICAL);
        checkboxLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        checkboxLinearLayout.setTag(field.getName());
        for (int i = 0; i < field.getValues().size(); i++) {
            CheckBox checkBox = new CheckBox(context);
            if (field.getValues().get(i).isSelected())
                checkBox.setChecked(true);
            checkBox.setText(field.getValues().get(i).getLabel());
            checkBox.setTag(field.getValues().get(i).getValue());
            checkBox.setLayoutParams(layoutParamsMargins);
            checkboxLinearLayout.addView(checkBox);
        }
        linearLayout.addView(checkboxLinearLayout);
    }

    /**
     * Makes one of three kinds of text view. A "header" field is styled by createHeaderTv whatever
     * descriptionOnly says. With descriptionOnly it shows the description in grey at 14sp, or
     * stays empty but is still added when there is none. Otherwise it shows the label in bold at
     * 16sp, tagged with the field name, with an end-side star for required fields on API 17 and
     * up, where relative compound drawables exist.
     */
    public static void createTextview(Field field, Context context, LinearLayout linearLayout, boolean descriptionOnly)
    {
        TextView textView = new TextView(context);

        if ("header".equals(field.getType()))
            createHeaderTv(field, context, textView);
        else if (descriptionOnly) {
            if (field.getDescription() != null && !field.getDescription().isEmpty()) {
                textView.setText(field.getDescription());
                textView.setTextColor(context.getResources().getColor(R.color.grey_60));
                textView.setTextSize(14);
            }
        } else {
            textView.setText(field.getLabel());
            textView.setTag(field.getName());
            if (field.isRequired() && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_star, 0);
            }
            textView.setTextColor(context.getResources().getColor(R.color.grey_90));
            textView.setTypeface(null, Typeface.BOLD);
            textView.setTextSize(16);
        }
        textView.setLayoutParams(layoutParamsMargins);
        linearLayout.addView(textView);
    }

    /**
     * Maps the subtypes h1 to h4 to 24, 22, 20 and 18sp, and any other subtype keeps the default
     * text size. Header views get no tag.
     */
    private static void createHeaderTv(Field field, Context context, TextView textView) {
        switch (field.getSubtype()) {
            case "h1":
                textView.setTextSize(24);
                break;
            case "h2":
                textView.setTextSize(22);
                break;
            case "h3":
                textView.setTextSize(20);
                break;
            case "h4":
                textView.setTextSize(18);
                break;
        }
        textView.setText(field.getLabel());
        textView.setTextColor(context.getResources().getColor(R.color.logoBlue));
        textView.setTypeface(null, Typeface.BOLD);
    }

    /**
     * Same setup as the time picker: no key listener and TYPE_NULL keep the keyboard from editing
     * the date.
     */
    public static void createDate(Field field, Context context, LinearLayout linearLayout) {
        DatePickerEditText datePickerEditText = new DatePickerEditText(context);
        datePickerEditText.setHint(field.getPlaceholder());
        datePickerEditText.setTag(field.getName());
        datePickerEditText.setKeyListener(null);
        datePickerEditText.setLayoutParams(layoutParamsMargins);
        datePickerEditText.setInputType(InputType.TYPE_NULL);
        linearLayout.addView(datePickerEditText);
    }

    /**
     * Uses the label as the button text, or the UPLOAD_FILE string when the label is null or
     * empty. The field type is stored as the subtype, and getButtonByTag reads it to pick the
     * "file", "video" or "image" text.
     */
    public static void createFilePicker(Field field, Context context, LinearLayout linearLayout) {
        CustomButtonPicker customButtonPicker = new CustomButtonPicker(context);
        customButtonPicker.setBackground(context.getResources().getDrawable(R.drawable.btn_square_style_blue));
        customButtonPicker.setTextColor(context.getResources().getColor(R.color.white));
        customButtonPicker.setText(field.getLabel() == null || field.getLabel().isEmpty() ? context.getString(R.string.UPLOAD_FILE) : field.getLabel());
        customButtonPicker.setTag(field.getName());
        customButtonPicker.setLayoutParams(layoutParamsMargins);
        customButtonPicker.setSubType(field.getType());

        linearLayout.addView(customButtonPicker);
    }

    /**
     * Draws a full-width line one pixel high. It uses its own params, so it gets no margins.
     */
    public static void createLineSeparator(Context context, LinearLayout linearLayout) {
        View line = new View(context);
        LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        line.setBackgroundColor(context.getResources().getColor(R.color.grey_60));
        line.setLayoutParams(lineLayoutParams);
        linearLayout.addView(line);
    }


    public static void createAutoCompleteEditText(Field field, Context context, LinearLayout linearLayout) {

        AutoCompleteEditText autoCompleteEditText = new AutoCompleteEditText(context, field.getValues());
        autoCompleteEditText.setHint(field.getPlaceholder());
        autoCompleteEditText.setTag(field.getName());
        autoCompleteEditText.setLayoutParams(layoutParamsMargins);

        linearLayout.addView(autoCompleteEditText);
    }

    /**
     * RadioGroup tracks its checked button by view id, so every button gets a generated id to keep
     * the choices exclusive, and its tag carries the option value. Options start unchecked here,
     * unlike the checkboxes.
     */
    public static void createRadioGroup(Field field, Context context, LinearLayout linearLayout) {
        RadioGroup radioGroup = new RadioGroup(context);
        radioGroup.setTag(field.getName());
        radioGroup.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < field.getValues().size(); i++) {
            RadioButton radioButton = new RadioButton(context);
            radioButton.setText(field.getValues().get(i).getLabel());
            radioButton.setTag(field.getValues().get(i).getValue());
            radioButton.setId(ViewIdGenerator.generateViewId());
            radioGroup.addView(radioButton);
        }
        radioGroup.setLayoutParams(layoutParamsMargins);
        linearLayout.addView(radioGroup);
    }

    /**
     * Chooses the input type from the field type. "number" allows signed whole numbers. "textarea"
     * keeps the default type but allows several lines with no enter action key. "text" and any
     * other type get a text keyboard for person names.
     */
    public static void createEditText(Field field, Context context, LinearLayout linearLayout) {
        EditText editText = new EditText(context);
        editText.setTag(field.getName());
        editText.setHint(field.getPlaceholder());
        switch (field.getType()) {
            case "text":
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                break;
            case "number":
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                break;
            case "textarea":
                editText.setSingleLine(false);
                editText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                break;
            default:
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                break;
        }
        editText.setLayoutParams(layoutParamsMargins);
        linearLayout.addView(editText);
    }

    /**
     * The spinner shows only the labels, in the same order as field.getValues(), so a selected
     * position indexes that list directly.
     */
    public static void createSpinner(Field field, Context context, LinearLayout linearLayout) {
        ArrayList<String> stringArrayList = new ArrayList<>();
        for (int i = 0; i < field.getValues().size(); i++) {
            stringArrayList.add(field.getValues().get(i).getLabel());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, stringArrayList);
        Spinner spinner = new Spinner(context);
        spinner.setTag(field.getName());
        spinner.setAdapter(adapter);

        spinner.setLayoutParams(layoutParamsMargins);

        linearLayout.addView(spinner);
    }

    /**
     * A linear search that returns the first field whose name equals the given one, or null when
     * none matches.
     */
    public static Field GetFieldByName(ArrayList<Field> fields, String name) {
        for (int i = 0; i < fields.size(); i++) {
            if (fields.get(i).getName().equals(name)) {
                return fields.get(i);
            }
        }
        return null;
    }

    /**
     * Looks only at the direct children of the layout, so pickers nested in other containers are
     * not found. Each CustomButtonPicker whose tag equals the given tag gets a light blue
     * background. On API 17 and up it is then marked as chosen, or put back to its first look when
     * reset is true. Below API 17 only the background changes.
     */
    public static void getButtonByTag(LinearLayout linearLayout, String tag, boolean reset, ArrayList<Field> fields) {
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            if (linearLayout.getChildAt(i) instanceof CustomButtonPicker) {
                if (linearLayout.getChildAt(i).getTag().equals(tag)) {
                    linearLayout.getChildAt(i).setBackgroundColor(linearLayout.getChildAt(i).getContext().getResources().getColor(R.color.blue_50));
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        // The chosen look is a check icon, green text and a message that depends
                        // on the subtype. Any subtype other than file, video or image keeps its
                        // current text.
                        if (!reset) {
                            ((CustomButtonPicker) linearLayout.getChildAt(i)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
                            ((CustomButtonPicker) linearLayout.getChildAt(i)).setCompoundDrawablePadding(16);
                            switch (((CustomButtonPicker) linearLayout.getChildAt(i)).getSubType()) {
                                case "file":
                                    ((CustomButtonPicker) linearLayout.getChildAt(i)).setText(linearLayout.getContext().getString(R.string.FILE_CHOSEN));
                                    break;
                                case "video":
                                    ((CustomButtonPicker) linearLayout.getChildAt(i)).setText(linearLayout.getContext().getString(R.string.VIDEO_TAKEN));
                                    break;
                                case "image":
                                    ((CustomButtonPicker) linearLayout.getChildAt(i)).setText(linearLayout.getContext().getString(R.string.IMAGE_TAKEN));
                                    break;
                            }
                            ((CustomButtonPicker) linearLayout.getChildAt(i)).setTextColor(linearLayout.getContext().getResources().getColor(R.color.green_500));
                        } else {
                            // Reset replaces the light blue color with the original drawable and
                            // restores the text from the field named by the tag, falling back to
                            // UPLOAD_FILE as createFilePicker does. The fields list must contain
                            // that name.
                            linearLayout.getChildAt(i).setBackground(linearLayout.getChildAt(i).getContext().getResources().getDrawable(R.drawable.btn_square_style_blue));
                            ((CustomButtonPicker) linearLayout.getChildAt(i)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                            ((CustomButtonPicker) linearLayout.getChildAt(i)).setTextColor(linearLayout.getChildAt(i).getContext().getResources().getColor(R.color.white));
                            ((CustomButtonPicker) linearLayout.getChildAt(i)).setText(GetFieldByName(fields, tag).getLabel() == null || GetFieldByName(fields, tag).getLabel().isEmpty() ? linearLayout.getChildAt(i).getContext().getString(R.string.UPLOAD_FILE) : GetFieldByName(fields, tag).getLabel());
                        }
                    }
                }
            }
        }
    }

}
