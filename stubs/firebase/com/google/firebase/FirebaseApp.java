/*
 * Stand-in for Firebase (the push service), which can't be had here; written from this app's
 * calls only. It keeps the context that FirebaseInstanceId needs.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp(context.getApplicationContext());
        }
        return instance;
    }

    public static synchronized FirebaseApp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("FirebaseApp is not initialized: call initializeApp first");
        }
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }
}
