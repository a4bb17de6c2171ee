/*
 * Serializable holder of a location's numeric id and name, with read-only getters.
 */
package com.pritafen.survey.Models;

import java.io.Serializable;

public class Location implements Serializable {

    private int id;

    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
