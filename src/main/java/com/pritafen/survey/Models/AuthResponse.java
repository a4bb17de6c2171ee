/*
 * Holds an authentication result: the user, the access token, the token type and the token
 * lifetime in seconds. It persists that result as Gson JSON in the default SharedPreferences under
 * "AuthResponse", and stores the computed expiry timestamp separately under "tokenExpirationDate".
 * saveToSharedPrefs writes both keys in one edit. GetFromSharedPrefs and getTokenExpirationDate
 * read them back independently, and ClearAuth removes both keys and can broadcast a logout to the
 * UI.
 */
package com.pritafen.survey.Models;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fatboyindustrial.gsonjodatime.Converters;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.joda.time.DateTime;

public class AuthResponse {


    private User user;

    private String accessToken;

    private String tokenType;

    /**
     * Token lifetime in seconds; saveToSharedPrefs adds it to the current time to derive the
     * stored expiry.
     */
    private int expiresIn;

    public User getUser() {
        return user;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public int getExpiresIn() {
        return expiresIn;
    }


    /**
     * Removes both keys in one apply(), so the token and its expiry disappear together. With
     * notifyUi true it broadcasts AUTH_UPDATE_UI with the extra LOGOUT=true.
     */
    public static void ClearAuth(Context context, boolean notifyUi) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.remove("AuthResponse");
        editor.remove("tokenExpirationDate");
        editor.apply();

        if (notifyUi) {
            Intent intent = new Intent();
            intent.setAction("AUTH_UPDATE_UI");
            intent.putExtra("LOGOUT", true);
            context.sendBroadcast(intent);
        }
    }


    public void saveToSharedPrefs(Context context) {
        // Expiry is counted from the moment this method runs. For example, expiresIn 3600 saved at
        // 10:00 yields an expiry of 11:00.
        DateTime tokenExpirationDate = new DateTime().plusSeconds(expiresIn);

        // Plain Gson has no DateTime adapter, so the Joda converters are registered.
        // getTokenExpirationDate must use the same converters to read the value back.
        Gson expirationGson = Converters.registerDateTime(new GsonBuilder()).create();
        String expirationJson = expirationGson.toJson(tokenExpirationDate);

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        Gson gson = new Gson();
        // The plain Gson writes this object's fields, including the nested user, but not the
        // computed expiry, which goes under its own key.
        String json = gson.toJson(this);
        editor.putString("AuthResponse", json);
        editor.putString("tokenExpirationDate", expirationJson);
        editor.apply();
    }


    /**
     * Returns null when nothing is stored, when the stored string is empty, or when parsing
     * throws; callers must handle null.
     */
    public static AuthResponse GetFromSharedPrefs(Context context) {
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString("AuthResponse", null);
        if(json == null || json.isEmpty()){
            return null;
        }
        try{
            Gson gson = new Gson();
            return gson.fromJson(json, AuthResponse.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the value written by saveToSharedPrefs. It returns null when the key is absent or
     * empty, or when parsing fails.
     */
    public static  DateTime getTokenExpirationDate(Context context) {
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString("tokenExpirationDate", null);
        Gson gson = Converters.registerDateTime(new GsonBuilder()).create();
        if(json == null || json.isEmpty()){
            return null;
        }
        try{
            return gson.fromJson(json, DateTime.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
