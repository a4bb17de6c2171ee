/*
 * Holds a single notification count in a public serializable field.
 */
package com.pritafen.survey.Models;

import java.io.Serializable;

public class NotificationCountResponse implements Serializable {

    public int notificationCount;
}
