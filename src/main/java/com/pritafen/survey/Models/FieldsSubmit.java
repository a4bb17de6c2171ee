/*
 * Carries one submitted form field by name, holding either a single value or a list of values
 * depending on which constructor built it.
 */
package com.pritafen.survey.Models;

import java.io.Serializable;
import java.util.ArrayList;

public class FieldsSubmit implements Serializable {

    public FieldsSubmit(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String name;
    public String value;

    /**
     * Stays null when the single-value constructor is used, just as value stays null in the list
     * case.
     */
    public ArrayList<String> values;

    public FieldsSubmit(String name, ArrayList<String> values) {
        this.name = name;
        this.values = values;
    }
}
