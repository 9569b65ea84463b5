/*
 * Plain data holder for four string properties, ab, ad, ae and af. Each is stored in a private
 * field and returned unchanged by its getter, and all start as null.
 */
package com.android.consumer.entity;

public class TradeHistModel {

    private String ab;
    private String ad;
    private String ae;
    private String af;

    public String getAb() {
        return ab;
    }

    public void setAb(String ab) {
        this.ab = ab;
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

    public String getAf() {
        return af;
    }

    public void setAf(String af) {
        this.af = af;
    }
}
