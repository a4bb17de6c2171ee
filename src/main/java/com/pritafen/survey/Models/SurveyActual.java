/*
 * One run of a survey at a location: dates, a status code with display text, its tasks, a current
 * task id, an assignee id and a note.
 */
package com.pritafen.survey.Models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class SurveyActual implements Serializable {

    public int id;
    public Date startAt;
    public Date endAt;

    public int surveyId;
    public int locationId;

    public String status;
    public String statusText;


    public String surveyName;

    public ArrayList<SurveyTask> surveyTasks;

    public int currentSurveyTaskId;
    public int surveyAssigneeId;
    public String note;
}
