package com.pritafen.survey.Services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.pritafen.survey.Api.AccessToken;
import com.pritafen.survey.Api.Api;

import io.reactivex.schedulers.Schedulers;

/**
 * Started with the home screen; when the app's task is removed it asks the server to stop the
 * surveys left open, then stops itself.
 */
public class AppKilledService extends Service {

    private static final String TAG = "AppKilledService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        AccessToken.call(this, Api.getInstance().surveyEndpoints().deleteStartedSurveys())
                .subscribeOn(Schedulers.io())
                .subscribe(message -> {
                    Log.i(TAG, message);
                    stopSelf();
                }, error -> {
                    Log.w(TAG, "stopping open surveys failed", error);
                    stopSelf();
                });
    }
}
