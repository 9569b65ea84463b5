/*
 * Holds one string property, ad, with a plain getter and setter.
 */
package com.android.consumer.entity;

public class VersionCode {

    private String ad;

    public String getAd() {
        return ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }
}
