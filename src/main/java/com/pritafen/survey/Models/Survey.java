/*
 * Survey definition with location ids, start and end dates, its SurveyActual and the list of
 * SurveyTask steps.
 */
package com.pritafen.survey.Models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class Survey implements Serializable {

    /**
     * Status constants. Survey itself has no status field that uses them; SurveyActual's status is
     * a plain string.
     */
    public static final String PENDING = "PENDING";
    public static final String FINISH = "FINISH";
    public static final String CANCEL = "CANCEL";


    public int id;
    public String name;

    public String description;

    public int countryId;

    public int regionId;
    public int governorateId;
    public int cityId;

    public int locationId;


    public Date start_at;
    public Date end_at;

    public SurveyActual surveyActual;

    public ArrayList<SurveyTask> surveyTasks;

}
