/*
 * Describes a registered device (code, id, name, type and its Location) and persists it as Gson
 * JSON under the default SharedPreferences key "DeviceResponse". saveToSharedPrefs writes the
 * whole object, and GetFromSharedPrefs restores it or yields null. ClearAuth removes the key and
 * can ask the UI to re-register through the same AUTH_UPDATE_UI action that AuthResponse uses for
 * logout.
 */
package com.pritafen.survey.Models;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import java.io.Serializable;

public class DeviceResponse implements Serializable {


    private String code;

    private int id;

    private String name;

    private String type;

    /**
     * Serialized inside the same JSON string as the device, so it is restored together with it.
     */
    private Location location;

    public String getCode() {
        return code;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Removes only the "DeviceResponse" key; the auth keys stay. With notifyUi true the broadcast
     * carries REREGISTER=true instead of LOGOUT.
     */
    public static void ClearAuth(Context context, boolean notifyUi) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.remove("DeviceResponse");
        editor.apply();

        if (notifyUi) {
            Intent intent = new Intent();
            intent.setAction("AUTH_UPDATE_UI");
            intent.putExtra("REREGISTER", true);
            context.sendBroadcast(intent);
        }
    }

    public void saveToSharedPrefs(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        Gson gson = new Gson();
        String json = gson.toJson(this);
        editor.putString("DeviceResponse", json);
        editor.apply();
    }


    /**
     * Returns null when nothing is stored, the string is empty, or parsing throws.
     */
    public static DeviceResponse GetFromSharedPrefs(Context context) {
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString("DeviceResponse", null);
        if(json == null || json.isEmpty()){
            return null;
        }
        try{
            Gson gson = new Gson();
            return gson.fromJson(json, DeviceResponse.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
