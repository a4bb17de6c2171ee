/*
 * Wraps a list of Location objects in a public, serializable data field.
 */
package com.pritafen.survey.Models;

import java.io.Serializable;
import java.util.List;

public class AccessLocationsResponse implements Serializable {
    public List<Location> data;
}
