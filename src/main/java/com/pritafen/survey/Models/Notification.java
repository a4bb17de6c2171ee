/*
 * Read-only notification record with type, title, content, image, assignment target, creator and a
 * seen time, exposed only through getters.
 */
package com.pritafen.survey.Models;

import java.io.Serializable;
import java.util.Date;

public class Notification implements Serializable {
    /**
     * Known values for the type field. Since type is a free string, other values are not rejected
     * here.
     */
    public static final String TYPE_NORMAL = "NORMAL";
    public static final String TYPE_IMPORTANT = "IMPORTANT";
    public static final String TYPE_WARNING = "WARNING";

    private String type;


    private int id;


    /**
     * Kept separately from id; nothing in this class relates the two.
     */
    private int notificationId;

    private String title;


    private String content;

    private String image;

    /**
     * assignType and assignId are stored as a pair, a string kind plus an integer id.
     */
    private String assignType;

    private  int assignId;

    private int createdById;

    /**
     * A Date rather than a flag, so callers read it as a timestamp and may find it null when the
     * JSON omits it.
     */
    private Date seen;

    public String getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public String getAssignType() {
        return assignType;
    }

    public int getAssignId() {
        return assignId;
    }

    public int getCreatedById() {
        return createdById;
    }

    public Date getSeen() {
        return seen;
    }
}
