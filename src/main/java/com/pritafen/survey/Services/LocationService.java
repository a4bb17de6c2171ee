/*
 * Bound service that turns GPS fixes into an Rx stream. Clients bind, get the service through
 * MyBinder, and call onLocationUpdates. That call starts the location manager lazily, the first
 * time fine-location permission is present. Every fix from onLocationChanged goes into one shared
 * BehaviorSubject, so all subscribers see the same stream. onDestroy stops the updates if they
 * were started.
 */
package com.pritafen.survey.Services;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import com.pritafen.survey.Utilities.PermissionsUtils;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Bound service that passes the fixes of the GPS provider to every subscriber of
 * onLocationUpdates(), once fine location is permitted; a new subscriber gets the latest fix first.
 */
public class LocationService extends Service implements LocationListener {

    /**
     * Minimum gap between GPS updates; the distance argument of 0 lets any movement count.
     */
    private static final long MIN_TIME_MS = 5000;

    private final IBinder binder = new MyBinder();
    private final BehaviorSubject<Location> locations = BehaviorSubject.create();
    /**
     * Stays null until updates start, so it also serves as the flag that they have started.
     */
    private LocationManager locationManager;

    public class MyBinder extends Binder {
        public LocationService getService() {
            return LocationService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Starts listening on the first call made with the permission granted.
     */
    @SuppressLint("MissingPermission")
    public Observable<Location> onLocationUpdates() {
        // Without the permission nothing starts and the subject is returned as it is; a later call
        // made after the grant starts the updates.
        if (locationManager == null && PermissionsUtils.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // Emitting the cached fix first gives subscribers a position before the first new one
            // arrives.
            Location lastKnown = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (lastKnown != null) {
                locations.onNext(lastKnown);
            }
            // The main looper makes onLocationChanged run on the main thread, whatever thread
            // called this method.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_MS, 0, this, Looper.getMainLooper());
        }
        return locations;
    }

    @Override
    public void onLocationChanged(Location location) {
        locations.onNext(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onDestroy() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }
}
