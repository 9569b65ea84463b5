/*
 * Holds one string property, aa, with a plain getter and setter.
 */
package com.android.consumer.entity;

public class CountLeftModel {

    private String aa;

    public String getAa() {
        return aa;
    }

    public void setAa(String aa) {
        this.aa = aa;
    }
}
