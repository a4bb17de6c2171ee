/*
 * One step of a survey with name, description, status code and display text, a required flag and
 * the Field list it collects.
 */
package com.pritafen.survey.Models;

import java.io.Serializable;
import java.util.ArrayList;

public class SurveyTask implements Serializable {
    /**
     * Possible status values. Because status is a plain string, nothing here enforces them.
     */
    public static final String START = "START";
    public static final String COMPLETE = "COMPLETE";
    public static final String SKIP = "SKIP";
    public static final String CANCEL = "CANCEL";


    public int id;

    public String description;
    public String name;
    public String status;
    public String statusText;


    public int surveyId;

    public boolean required;
    public String surveyName;


    public ArrayList<Field> fields;
}
