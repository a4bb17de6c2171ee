/*
 * One survey task's answers kept for later submission: the task and survey-actual ids, a status
 * string, the submitted fields, and lists of temporary file names, image URIs and File objects.
 */
package com.pritafen.survey.Models;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OfflineSurvey {
    public int surveyTaskId;
    public int surveyActualId;
    public String status;
    public ArrayList<FieldsSubmit> fieldsSubmitArrayList;

    public List<String> tempFileNames;
    public List<String> tempImageUris;
    public List<File> tempFiles;

    /**
     * Stores the given lists by reference, so later changes the caller makes to them show up here.
     * The constructor does not check that the three temp lists have equal length.
     */
    public OfflineSurvey(int surveyTaskId, int surveyActualId, String status, ArrayList<FieldsSubmit> fieldsSubmitArrayList, List<String> tempFileNames, List<String> tempImageUris, List<File> tempFiles) {
        this.surveyTaskId = surveyTaskId;
        this.surveyActualId = surveyActualId;
        this.status = status;
        this.fieldsSubmitArrayList = fieldsSubmitArrayList;
        this.tempFileNames = tempFileNames;
        this.tempImageUris = tempImageUris;
        this.tempFiles = tempFiles;
    }
}
