/*
 * Callback contract for back presses; implementers return a boolean from onBackPressed.
 */
package com.pritafen.survey.Fragments;

public interface IOnBackPressed {
    boolean onBackPressed();
}
