/*
 * Bean of seven string properties plus a nested AhEntity object, read and written only through
 * plain getters and setters, with the nested object bound through a fastjson annotation.
 */
package com.android.consumer.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class CategoryEntity {
    private String ac;
    private String ad;
    private String aa;
    private String ab;
    private String ag;
    /**
     * The fastjson annotation ties this field to the JSON key "ah", the same name its accessor
     * pair uses.
     */
    @JSONField(name = "ah")
    private AhEntity ah;
    private String ae;
    private String af;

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

    public void setAg(String ag) {
        this.ag = ag;
    }

    public void setAh(AhEntity ah) {
        this.ah = ah;
    }

    public void setAe(String ae) {
        this.ae = ae;
    }

    public void setAf(String af) {
        this.af = af;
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

    public String getAg() {
        return ag;
    }

    public AhEntity getAh() {
        return ah;
    }

    public String getAe() {
        return ae;
    }

    public String getAf() {
        return af;
    }

    /**
     * Declares no fields or setters, so an instance holds no data, and any values under "ah" have
     * nowhere to be stored on it.
     */
    public static class AhEntity {

    }
}
