package com.pritafen.survey.UI;

/**
 * The name of the location picked last, handed to each new survey list as its label.
 */
public class AutoCompleteEditTextLocation {

    public static String locationName;
}
