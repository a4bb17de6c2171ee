package com.pritafen.survey.Models.Register;

import java.io.Serializable;

/**
 * The registered device, as device/register returns it.
 */
public class Device implements Serializable {

    private int id;

    private String code;

    private String name;
}
