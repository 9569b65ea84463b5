/*
 * Serializable bean of five private string properties plus one public sort key, so instances can
 * go through Java object serialization.
 */
package com.android.consumer.entity;

import java.io.Serializable;

public class CityEntity implements Serializable{
    private String ac;
    private String ad;
    private String aa;
    private String ab;
    private String ae;
    /**
     * Unlike the other fields this one is public and has no accessors, so callers read and assign
     * it directly; it stays null until they do.
     */
    public String sortKey;

    public void setAc(String ac) {
        this.ac = ac;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public void setAa(String aa) {
        this.aa = aa;
    }

    public void setAb(String ab) {
        this.ab = ab;
    }

    public void setAe(String ae) {
        this.ae = ae;
    }

    public String getAc() {
        return ac;
    }

    public String getAd() {
        return ad;
    }

    public String getAa() {
        return aa;
    }

    public String getAb() {
        return ab;
    }

    public String getAe() {
        return ae;
    }
}
