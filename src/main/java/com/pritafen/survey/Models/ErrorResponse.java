package com.pritafen.survey.Models;

/**
 * Error body the servers send with a refused request, such as {"message": "..."}.
 */
public class ErrorResponse {

    private String message;

    public String getMessage() {
        return message;
    }
}
