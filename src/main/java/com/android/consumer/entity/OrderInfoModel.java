/*
 * Serializable data holder for five string properties and one int, ak, each with a plain getter
 * and setter.
 */
package com.android.consumer.entity;

import java.io.Serializable;

public class OrderInfoModel implements Serializable {

    private String aa;
    private String ad;
    private String ai;
    /**
     * An unset ak reads as 0, not null. With no declared serialVersionUID, changing the fields
     * changes the derived one and breaks older serialized copies.
     */
    private int ak;
    private String aq;
    private String ar;

    public String getAa() {
        return aa;
    }

    public void setAa(String aa) {
        this.aa = aa;
    }

    public String getAd() {
        return ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public String getAi() {
        return ai;
    }

    public void setAi(String ai) {
        this.ai = ai;
    }

    public int getAk() {
        return ak;
    }

    public void setAk(int ak) {
        this.ak = ak;
    }

    public String getAq() {
        return aq;
    }

    public void setAq(String aq) {
        this.aq = aq;
    }

    public String getAr() {
        return ar;
    }

    public void setAr(String ar) {
        this.ar = ar;
    }
}
