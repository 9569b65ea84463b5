/*
 * Holds two string properties, aa and ab, each with a plain getter and setter; both start as null.
 */
package com.android.consumer.entity;

public class ShopCategories {

    private String aa;
    private String ab;

    public String getAa() {
        return aa;
    }

    public void setAa(String aa) {
        this.aa = aa;
    }

    public String getAb() {
        return ab;
    }

    public void setAb(String ab) {
        this.ab = ab;
    }
}
