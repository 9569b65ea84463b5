/*
 * Holds two string properties, ab and ac, each with a plain getter and setter and a null default.
 */
package com.android.consumer.entity;

public class FriendModel {

    private String ab;
    private String ac;

    public String getAb() {
        return ab;
    }

    public void setAb(String ab) {
        this.ab = ab;
    }

    public String getAc() {
        return ac;
    }

    public void setAc(String ac) {
        this.ac = ac;
    }
}
