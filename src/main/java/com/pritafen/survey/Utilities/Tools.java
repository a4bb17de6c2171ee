package com.pritafen.survey.Utilities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

public class Tools {

    public static void setSystemBarColor(Activity activity, @ColorRes int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, color));
        }
    }

    /**
     * Dark status bar icons, for a light status bar colour.
     */
    public static void setSystemBarLight(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View view = activity.getWindow().getDecorView();
            view.setSystemUiVisibility(view.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * The hardware serial where phone-state permission lets the app read it, else the device's
     * Android id, else Build.SERIAL; never null, as it travels in a request header.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceSerial(Context context) {
        String serial = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && PermissionsUtils.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
            try {
                serial = Build.getSerial();
            } catch (SecurityException e) {
                // only privileged apps may read it from Android 10 on
            }
        }
        if (serial == null || serial.equals(Build.UNKNOWN)) {
            serial = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return serial != null ? serial : Build.SERIAL;
    }
}
