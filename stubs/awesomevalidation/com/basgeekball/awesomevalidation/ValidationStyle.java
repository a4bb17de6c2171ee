/*
 * Stand-in for the AwesomeValidation library (com.basgeekball:awesome-validation), which no
 * registry here serves; written from this app's calls only.
 */
package com.basgeekball.awesomevalidation;

/**
 * How a failed field is shown. UNDERLABEL: the message in a line of text under the field.
 */
public enum ValidationStyle {
    UNDERLABEL
}
