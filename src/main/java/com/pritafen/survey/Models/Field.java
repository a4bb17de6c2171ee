package com.pritafen.survey.Models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One form field of a survey task. type picks the input ViewsFactory builds (text, number,
 * textarea, date, time, checkbox, radio, select, autocomplete, file, image, video, header,
 * paragraph); values holds the options of checkbox, radio, select and autocomplete.
 */
public class Field implements Serializable {

    private String name;

    private String label;

    private String type;

    private String subtype;

    private String placeholder;

    private String description;

    private boolean required;

    private ArrayList<Value> values;

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public String getType() {
        return type;
    }

    public String getSubtype() {
        return subtype;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public String getDescription() {
        return description;
    }

    public boolean isRequired() {
        return required;
    }

    public ArrayList<Value> getValues() {
        return values;
    }

    /**
     * One option: the label shown, the value sent, and whether it starts selected.
     */
    public static class Value implements Serializable {

        private String label;

        private String value;

        private boolean selected;

        public String getLabel() {
            return label;
        }

        public String getValue() {
            return value;
        }

        public boolean isSelected() {
            return selected;
        }
    }
}
