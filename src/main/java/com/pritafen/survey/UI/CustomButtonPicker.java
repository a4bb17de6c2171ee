package com.pritafen.survey.UI;

import android.content.Context;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The button of a file, image or video field; subType keeps which of them it picks.
 */
public class CustomButtonPicker extends AppCompatButton {

    private String subType;

    public CustomButtonPicker(Context context) {
        super(context);
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }
}
