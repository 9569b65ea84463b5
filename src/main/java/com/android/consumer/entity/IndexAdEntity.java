/*
 * Bean of twelve string properties with plain getters and setters. Its field names match the first
 * twelve of DataEntity, but it neither extends that class nor implements Serializable, so it
 * cannot go through Java object serialization. Values can move between the two types only by
 * copying them property by property.
 */
package com.android.consumer.entity;

public class IndexAdEntity {
    /**
     * All twelve fields start null and change only through their setters.
     */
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
