/*
 * Bean of three string properties, ctg, cmn and cmp, each null until its setter runs. It is not
 * Serializable.
 */
package com.android.consumer.entity;

public class ShopCModel {

    private String ctg;
    private String cmn;
    private String cmp;

    public String getCtg() {
        return ctg;
    }

    public void setCtg(String ctg) {
        this.ctg = ctg;
    }

    public String getCmn() {
        return cmn;
    }

    public void setCmn(String cmn) {
        this.cmn = cmn;
    }

    public String getCmp() {
        return cmp;
    }

    public void setCmp(String cmp) {
        this.cmp = cmp;
    }
}
