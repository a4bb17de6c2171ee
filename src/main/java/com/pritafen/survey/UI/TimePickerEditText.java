package com.pritafen.survey.UI;

import android.app.TimePickerDialog;
import android.content.Context;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.Calendar;
import java.util.Locale;

/**
 * A time field: a tap opens a 24-hour time dialog at the current time, and the time picked is
 * written as HH:mm.
 */
public class TimePickerEditText extends AppCompatEditText {

    public TimePickerEditText(Context context) {
        super(context);
        setFocusable(false);
        setOnClickListener(v -> {
            Calendar now = Calendar.getInstance();
            new TimePickerDialog(context,
                    (picker, hour, minute) -> setText(String.format(Locale.US, "%02d:%02d", hour, minute)),
                    now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
        });
    }
}
