package com.pritafen.survey.UI;

import android.content.Context;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.pritafen.survey.Models.Field;

import java.util.ArrayList;
import java.util.List;

/**
 * A text input that suggests the labels of a field's options from the first letter typed.
 */
public class AutoCompleteEditText extends AppCompatAutoCompleteTextView {

    public AutoCompleteEditText(Context context, List<Field.Value> values) {
        super(context);
        List<String> labels = new ArrayList<>();
        if (values != null) {
            for (Field.Value value : values) {
                labels.add(value.getLabel());
            }
        }
        setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, labels));
        setThreshold(1);
    }
}
