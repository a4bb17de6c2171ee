/*
 * Callback receiving a boolean that reports whether a newer application version is required.
 */
package com.pritafen.survey.Activities;

public interface WSCallerVersionListener {
    void onGetResponse(boolean isNewVersionRequire);
}
