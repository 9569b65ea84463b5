/*
 * Plain data holder for four string properties and one int, each with a getter and setter that
 * pass values through unchanged.
 */
package com.android.consumer.entity;

public class IntergralModel {

    private String ab;
    private String ac;
    /**
     * Because ad is an int, it reads as 0 when never set, while the string properties read as
     * null.
     */
    private int ad;
    private String ae;
    private String af;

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

    public int getAd() {
        return ad;
    }

    public void setAd(int ad) {
        this.ad = ad;
    }

    public String getAe() {
        return ae;
    }

    public void setAe(String ae) {
        this.ae = ae;
    }

    public String getAf() {
        return af;
    }

    public void setAf(String af) {
        this.af = af;
    }
}
