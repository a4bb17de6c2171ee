/*
 * Stand-in for Firebase (the push service), which can't be had here; written from this app's
 * calls only.
 */
package com.google.firebase.iid;

/**
 * The push token of this install.
 */
public class InstanceIdResult {

    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
