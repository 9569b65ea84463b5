/*
 * Bean of eight string properties plus a nested Node object. Two members share the JSON name "ah":
 * the node field through its fastjson annotation, and a String field named ah that getAh and setAh
 * read and write. The node field has no getter or setter at all. Node is a non-static inner class
 * with seven string properties, the outer field set without ah.
 */
package com.android.consumer.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class StoreFilterEntity {

    private String ac;
    private String ad;
    private String aa;
    private String ab;
    private String ag;
    /**
     * The annotation maps the JSON key "ah" onto node. The accessor pair named ah handles the
     * String field declared further down, not this object.
     */
    @JSONField(name = "ah")
    private Node node;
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

    /**
     * Writes the String field declared after the getters, leaving node unchanged.
     */
    public void setAh(String ah) {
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

    public String getAh() {
        return ah;
    }

    public String getAe() {
        return ae;
    }

    public String getAf() {
        return af;
    }

    /**
     * Declared after the accessors but used only by setAh and getAh; its position in the class has
     * no effect on them.
     */
    private String ah;

    /**
     * Non-static, so each Node is tied to an enclosing StoreFilterEntity and can be constructed
     * only through one, as outer.new Node().
     */
    public class Node {

        private String ac;
        private String ad;
        private String aa;
        private String ab;
        private String ag;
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

        public String getAe() {
            return ae;
        }

        public String getAf() {
            return af;
        }
    }
}
