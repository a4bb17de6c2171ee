/*
 * Container of OfflineSurvey entries, persisted as one Gson JSON string under the
 * SharedPreferences key "OfflineSurveys". Callers read it with getFromSharedPrefs, change the
 * list, then call saveToSharedPrefs to replace the whole stored copy. clearOfflineSurveys removes
 * the key.
 */
package com.pritafen.survey.Models;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class OfflineSurveys {
    /**
     * Initialized empty, so a freshly constructed instance can be added to without a null check.
     */
    public List<OfflineSurvey> offlineSurveys = new ArrayList<>();

    /**
     * Overwrites any earlier value, so entries not in this instance's list are lost from storage.
     */
    public void saveToSharedPrefs(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        Gson gson = new Gson();
        String json = gson.toJson(this);
        editor.putString("OfflineSurveys", json);
        editor.apply();
    }


    /**
     * Returns null, not an empty container, when nothing is stored or parsing throws. In that case
     * callers need to create a new OfflineSurveys.
     */
    public static OfflineSurveys getFromSharedPrefs(Context context) {
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString("OfflineSurveys", null);
        if(json == null || json.isEmpty()){
            return null;
        }
        try{
            Gson gson = new Gson();
            return gson.fromJson(json, OfflineSurveys.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Deletes the stored list entirely; apply() writes the change asynchronously.
     */
    public static void clearOfflineSurveys(Context context){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.remove("OfflineSurveys");
        editor.apply();
    }
}
