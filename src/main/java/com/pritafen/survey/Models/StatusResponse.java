/*
 * Simple result flag with an accompanying message, read through isStatus and getMessage.
 */
package com.pritafen.survey.Models;

public class StatusResponse {

    private boolean status;
    private String message;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
