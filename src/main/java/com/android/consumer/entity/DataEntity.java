/*
 * Serializable bean of eighteen string properties and one int, each reached only through its own
 * getter and setter. IndexDataEntity and StoreEntity extend it. StoreEntity overrides the ar and
 * bc accessors to use its own fields, so on a StoreEntity the ar and bc fields declared here are
 * never touched by those calls. Every field starts unset: strings are null and type is 0.
 */
package com.android.consumer.entity;

import java.io.Serializable;

/**
 * All fields are Strings or an int, so Java serialization can write an instance directly,
 * including the fields a subclass adds.
 */
public class DataEntity implements Serializable{
    private String ac;
    private String ad;
    private String aa;
    private String ab;
    private String ag;
    private String ah;
    private String ae;
    private String af;
    private String ai;
    private String aj;
    private String ak;
    private String al;
    private String am;
    private String an;
    private String ao;
    /**
     * A StoreEntity never reaches this field through getAr or setAr, because its overrides use its
     * own field instead.
     */
    private String ar;
    private String ba;
    /**
     * As with ar, StoreEntity's overridden getBc and setBc bypass this field, so it stays null on
     * a StoreEntity.
     */
    private String bc;
    /**
     * Primitive int, so an unset type reads as 0 rather than null; callers cannot tell "never set"
     * apart from an explicit 0.
     */
    private int type;

    public String getAr() {
        return ar;
    }

    public void setAr(String ar) {
        this.ar = ar;
    }

    public String getBc() {
        return bc;
    }

    public void setBc(String bc) {
        this.bc = bc;
    }

    public String getAo() {
        return ao;
    }

    public void setAo(String ao) {
        this.ao = ao;
    }

    public String getAn() {
        return an;
    }

    public void setAn(String an) {
        this.an = an;
    }

    public void setAk(String ak) {
        this.ak = ak;
    }

    public void setAl(String al) {
        this.al = al;
    }

    public void setAi(String ai) {
        this.ai = ai;
    }

    public void setAj(String aj) {
        this.aj = aj;
    }

    public void setAm(String am) {
        this.am = am;
    }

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

    public void setAh(String ah) {
        this.ah = ah;
    }

    public void setAe(String ae) {
        this.ae = ae;
    }

    public void setAf(String af) {
        this.af = af;
    }

    public String getAk() {
        return ak;
    }

    public String getAl() {
        return al;
    }

    public String getAi() {
        return ai;
    }

    public String getAj() {
        return aj;
    }

    public String getAm() {
        return am;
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

    public String getAh() {
        return ah;
    }

    public String getAe() {
        return ae;
    }

    public String getAf() {
        return af;
    }

    public String getBa() {
        return ba;
    }

    public void setBa(String ba) {
        this.ba = ba;
    }

    /**
     * Returns the primitive value, so there is no null case for callers to check.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
