/*
 * Bean of nineteen string properties, each with its own getter and setter and each null until set.
 * It is not Serializable and extends nothing, so it shares no type with DataEntity or StoreEntity
 * even though many field names match. The list runs from aa to at but has no ao. Any conversion to
 * or from those classes has to copy values one property at a time.
 */
package com.android.consumer.entity;

/**
 * Declares no constructor, so the implicit no-argument one creates an instance with every field
 * null.
 */
public class OrderDetailEntity {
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
    /**
     * The name ap comes right after an; ao, which DataEntity declares, has no counterpart here.
     */
    private String ap;
    private String aq;
    private String ar;
    private String as;
    private String at;

    /**
     * Setters and getters are listed in a different order from the fields; their order has no
     * effect, since each one touches only its own field.
     */
    public void setAt(String at) {
        this.at = at;
    }

    public void setAs(String as) {
        this.as = as;
    }

    public void setAr(String ar) {
        this.ar = ar;
    }

    public void setAq(String aq) {
        this.aq = aq;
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

    public void setAp(String ap) {
        this.ap = ap;
    }

    public void setAm(String am) {
        this.am = am;
    }

    public void setAn(String an) {
        this.an = an;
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

    /**
     * Each getter returns the stored reference unchanged, null if the matching setter was never
     * called.
     */
    public String getAt() {
        return at;
    }

    public String getAs() {
        return as;
    }

    public String getAr() {
        return ar;
    }

    public String getAq() {
        return aq;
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

    public String getAp() {
        return ap;
    }

    public String getAm() {
        return am;
    }

    public String getAn() {
        return an;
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
}
