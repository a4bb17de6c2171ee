package com.pritafen.survey.Models.Register;

import java.io.Serializable;

/**
 * The company a device is registered to; domain is the base URL of its API, ending in "/".
 */
public class Company implements Serializable {

    private int id;

    private String name;

    private String code;

    private String domain;

    public String getDomain() {
        return domain;
    }
}
