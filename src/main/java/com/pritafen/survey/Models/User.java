package com.pritafen.survey.Models;

import java.io.Serializable;

/**
 * The logged-in user; type tells an administrator from an inspector.
 */
public class User implements Serializable {

    private int id;

    private String type;

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }
}
