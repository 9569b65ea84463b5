/*
 * Plain data holder for five string and two float properties, each stored and returned unchanged
 * by its getter and setter.
 */
package com.android.consumer.entity;

public class CommentModel {

    private String ab;
    private String ac;
    /**
     * The float properties ae and am start at 0.0 rather than null, so an unset value cannot be
     * told apart from a real zero.
     */
    private float ae;
    private String ah;
    private String ak;
    private String al;
    private float am;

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

    public float getAe() {
        return ae;
    }

    public void setAe(float ae) {
        this.ae = ae;
    }

    public String getAh() {
        return ah;
    }

    public void setAh(String ah) {
        this.ah = ah;
    }

    public String getAk() {
        return ak;
    }

    public void setAk(String ak) {
        this.ak = ak;
    }

    public String getAl() {
        return al;
    }

    public void setAl(String al) {
        this.al = al;
    }

    public float getAm() {
        return am;
    }

    public void setAm(float am) {
        this.am = am;
    }
}
