/*
 * Holds the device, company and Location from a registration and persists the whole object as Gson
 * JSON under the SharedPreferences key "CompanyResponse". saveToSharedPrefs and GetFromSharedPrefs
 * round-trip the object. ClearAuth removes the key and can broadcast AUTH_UPDATE_UI with
 * REREGISTER=true, the same signal DeviceResponse sends.
 */
package com.pritafen.survey.Models.Register;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pritafen.survey.Models.Location;

import java.io.Serializable;

public class RegisterDevice implements Serializable {


    @SerializedName("device")
    @Expose
    private Device device;
    @SerializedName("company")
    @Expose
    private Company company;

    private Location location;

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public Company getCompany() {
        return company;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }


    public void saveToSharedPrefs(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        Gson gson = new Gson();
        String json = gson.toJson(this);
        // The key differs from the class name, so readers and ClearAuth must use the same
        // "CompanyResponse" string.
        editor.putString("CompanyResponse", json);
        editor.apply();
    }

    /**
     * Returns null when the key is absent, the string is empty, or parsing throws.
     */
    public static RegisterDevice GetFromSharedPrefs(Context context) {
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString("CompanyResponse", null);
        if(json == null || json.isEmpty()){
            return null;
        }
        try{
            Gson gson = new Gson();
            return gson.fromJson(json, RegisterDevice.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Only the "CompanyResponse" key is removed; the DeviceResponse and AuthResponse entries
     * remain.
     */
    public static void ClearAuth(Context context, boolean notifyUi) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.remove("CompanyResponse");
        editor.apply();

        if (notifyUi) {
            Intent intent = new Intent();
            intent.setAction("AUTH_UPDATE_UI");
            intent.putExtra("REREGISTER", true);
            context.sendBroadcast(intent);
        }
    }
}
