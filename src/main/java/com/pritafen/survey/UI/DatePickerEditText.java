package com.pritafen.survey.UI;

import android.app.DatePickerDialog;
import android.content.Context;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.Calendar;
import java.util.Locale;

/**
 * A date field: a tap opens a date dialog at today, and the date picked is written as yyyy-MM-dd.
 */
public class DatePickerEditText extends AppCompatEditText {

    public DatePickerEditText(Context context) {
        super(context);
        setFocusable(false);
        setOnClickListener(v -> {
            Calendar today = Calendar.getInstance();
            new DatePickerDialog(context,
                    (picker, year, month, day) -> setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day)),
                    today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
        });
    }
}
