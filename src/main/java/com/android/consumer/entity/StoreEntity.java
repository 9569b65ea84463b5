/*
 * Extends DataEntity with nine new string properties and redeclares ar and bc. Because the
 * parent's fields are private, the redeclared fields are separate storage. The overridden
 * accessors send every get and set of ar or bc to this class's copies, so callers that hold a
 * StoreEntity through a DataEntity reference still see these values, while the parent's ar and bc
 * stay null.
 */
package com.android.consumer.entity;

public class StoreEntity extends DataEntity {

    private String ap;
    private String aq;
    /**
     * Separate from DataEntity's private ar; with the overrides of getAr and setAr, this field
     * holds the value for a StoreEntity.
     */
    private String ar;
    private String as;
    private String at;
    private String au;
    private String av;
    private String aw;
    private String ax;
    private String ay;
    /**
     * Separate from DataEntity's private bc; getBc and setBc below are overridden so they read and
     * write this field.
     */
    private String bc;

    /**
     * Overrides the parent getter, so DataEntity's own bc is never returned for a StoreEntity.
     */
    @Override
    public String getBc() {
        return bc;
    }

    @Override
    public void setBc(String bc) {
        this.bc = bc;
    }

    public void setAy(String ay) {
        this.ay = ay;
    }

    public void setAt(String at) {
        this.at = at;
    }

    public void setAs(String as) {
        this.as = as;
    }

    @Override
    public void setAr(String ar) {
        this.ar = ar;
    }

    public void setAq(String aq) {
        this.aq = aq;
    }

    public void setAx(String ax) {
        this.ax = ax;
    }

    public void setAw(String aw) {
        this.aw = aw;
    }

    public void setAv(String av) {
        this.av = av;
    }

    public void setAu(String au) {
        this.au = au;
    }

    public void setAp(String ap) {
        this.ap = ap;
    }

    public String getAy() {
        return ay;
    }

    public String getAt() {
        return at;
    }

    public String getAs() {
        return as;
    }

    @Override
    public String getAr() {
        return ar;
    }

    public String getAq() {
        return aq;
    }

    public String getAx() {
        return ax;
    }

    public String getAw() {
        return aw;
    }

    public String getAv() {
        return av;
    }

    public String getAu() {
        return au;
    }

    public String getAp() {
        return ap;
    }
}
