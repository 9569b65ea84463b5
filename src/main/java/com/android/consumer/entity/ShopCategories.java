package com.android.consumer.entity;

public class ShopCategories {

    private String ab;

    public String getAb() {
        return ab;
    }

    public void setAb(String ab) {
        this.ab = ab;
    }
}
