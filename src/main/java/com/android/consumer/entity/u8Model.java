/*
 * Serializable bean of two string properties, cde and cdp, each null until its setter is called.
 */
package com.android.consumer.entity;

import java.io.Serializable;

public class u8Model implements Serializable {

    private String cde;

    private String cdp;

    public String getCdp() {
        return cdp;
    }

    public void setCdp(String cdp) {
        this.cdp = cdp;
    }

    public String getCde() {
        return cde;
    }

    public void setCde(String cde) {
        this.cde = cde;
    }
}
