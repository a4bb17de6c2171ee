/*
 * Checks and requests the runtime permissions the app uses (camera, fine location, external
 * storage and phone state), and reports whether device location is switched on. Each request
 * method asks only when its permission is missing. It tags the request with one of the
 * request-code constants at the end, so the calling activity can tell the results apart in its
 * permission callback. checkAndRequestPermissions batches three permissions into one request,
 * while the other methods each ask for a single permission.
 */
package com.pritafen.survey.Utilities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pritafen.survey.R;
import com.pritafen.survey.UI.MessageDialog;

import java.util.ArrayList;
import java.util.List;

public class PermissionsUtils {

    /**
     * Collects camera, storage and location, in that order, into a list of those not yet granted.
     * It returns true only when all three are granted. Otherwise it starts one request for the
     * missing ones and returns false, and the answer arrives later through the activity's
     * permission callback. Example: camera granted with storage and location denied gives a
     * request for [WRITE_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION] and a false result.
     */
    public static boolean checkAndRequestPermissions(Activity activity) {

        System.out.println("PermissionsUtils checkAndRequestPermissions()");
        int cameraPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        int locationPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        int storagePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (cameraPermission != PackageManager.PERMISSION_GRANTED)
        {
            // The toast appears only once the user has denied the camera before, and the camera is
            // still added to the request.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                Toast.makeText(activity, "Camera Permission is required for this app to run", Toast.LENGTH_SHORT).show();
            }

            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }

        if (storagePermission != PackageManager.PERMISSION_GRANTED)
        {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (locationPermission != PackageManager.PERMISSION_GRANTED)
        {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (!listPermissionsNeeded.isEmpty())
        {
            String[] permissionsToRequest = listPermissionsNeeded
                    .toArray(new String[listPermissionsNeeded.size()]);
            ActivityCompat.requestPermissions(activity, permissionsToRequest, REQUEST_PERMISSION_MULTIPLE);
            return false;
        }
        return true;
    }

    /**
     * Returns whether any location source is on, without checking whether the app holds location
     * permission.
     */
    public static boolean isLocationEnabled(Context context) {
        int locationMode = 0;
        String locationProviders;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                // A missing LOCATION_MODE setting counts as location being off.
                return false;
            }

            // Any mode other than LOCATION_MODE_OFF, such as battery saving, sensors only or high
            // accuracy, counts as enabled.
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;

        }else{
            // Before KitKat the setting is a comma-separated list of allowed providers, and a null
            // or empty list means none are on.
            locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    /**
     * Asks for the camera under REQUEST_PERMISSION_CAMERA when it is not granted, whether or not a
     * rationale is due. When the camera is already granted it only logs.
     */
    public static void requestCameraPermission(final Activity activity) {
        int camera = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);


        if (camera != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, PermissionsUtils.REQUEST_PERMISSION_CAMERA);
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, PermissionsUtils.REQUEST_PERMISSION_CAMERA);
            }
        } else {
            System.out.println("requestCameraPermission() PERMISSION ALREADY GRANTED");
        }
    }

    /**
     * Asks for fine location under REQUEST_PERMISSION_LOCATION when it is missing.
     */
    public static void requestLocationPermission(final Activity activity) {
        int location = ContextCompat.checkSelfPermission(
                activity, Manifest.permission.ACCESS_FINE_LOCATION);

        if (location != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {

                // When the user has denied location before, a dialog explains why it is needed,
                // and the request is still made in the same call.
                MessageDialog messageDialog = new MessageDialog(activity);
                messageDialog.setTitle(activity.getApplicationContext().getString(R.string.LOCATION_NOT_GRANTED));
                messageDialog.setContent(activity.getApplicationContext().getString(R.string.LOCATION_NEEDED));
                messageDialog.show();
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PermissionsUtils.REQUEST_PERMISSION_LOCATION);
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PermissionsUtils.REQUEST_PERMISSION_LOCATION);
            }
        }
    }

    /**
     * Asks for WRITE_EXTERNAL_STORAGE under REQUEST_WRITE_EXTERNAL when it is missing, with or
     * without a rationale due.
     */
    public static void requestWriteExternalPermission(final Activity activity) {
        int internal_write = ContextCompat.checkSelfPermission(
                activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (internal_write != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PermissionsUtils.REQUEST_WRITE_EXTERNAL);
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PermissionsUtils.REQUEST_WRITE_EXTERNAL);
            }
        }
    }


    /**
     * Asks for READ_EXTERNAL_STORAGE when it is missing.
     */
    public static void requestReadExternalPermission(final Activity activity) {
        int internal_read = ContextCompat.checkSelfPermission(
                activity, Manifest.permission.READ_EXTERNAL_STORAGE);

        if (internal_read != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PermissionsUtils.REQUEST_WRITE_EXTERNAL);
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PermissionsUtils.REQUEST_WRITE_EXTERNAL);
            }
        }
    }

    /**
     * Returns false at the first permission that is not granted. Below API 23, where permissions
     * are granted at install, or with a null context or array, it returns true without checking
     * anything. An empty list also gives true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Asks for READ_PHONE_STATE under REQUEST_PHONE_STATE when it is missing, and the toasts
     * appear only when a rationale is due.
     */
    public static void requestReadPhoneStatePermission(final Activity activity) {
        int internal_write = ActivityCompat.checkSelfPermission(
                activity, Manifest.permission.READ_PHONE_STATE);

        if (internal_write != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE)) {
                Toast.makeText(activity, "Write permission is needed to create Excel file ", Toast.LENGTH_SHORT).show();
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_PHONE_STATE);
                Toast.makeText(activity, "REQUEST LOCATION PERMISSION", Toast.LENGTH_LONG).show();
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_PHONE_STATE);
            }
        }
    }

    /**
     * These are the request codes passed to requestPermissions. The activity's result callback
     * receives the same value, which identifies the request that was answered.
     */
    public static final int REQUEST_PHONE_STATE = 934;

    public static final int REQUEST_PERMISSION_MULTIPLE = 0;
    public static final int REQUEST_PERMISSION_CAMERA = 1;
    public static final int REQUEST_PERMISSION_LOCATION = 2132;
    public static final int REQUEST_WRITE_EXTERNAL = 3;
}
