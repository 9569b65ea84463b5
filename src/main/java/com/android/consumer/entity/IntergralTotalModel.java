/*
 * Plain data holder for four string properties, ab through ae. Each is a private field whose
 * getter and setter store and return it unchanged, and all start as null.
 */
package com.android.consumer.entity;

public class IntergralTotalModel {

    private String ab;
    private String ac;
    private String ad;
    private String ae;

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

    public String getAd() {
        return ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public String getAe() {
        return ae;
    }

    public void setAe(String ae) {
        this.ae = ae;
    }
}
