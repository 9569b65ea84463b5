/*
 * Holds a latitude and longitude pair that only the constructor sets; with no setters, this class
 * offers no way to change them.
 */
package com.android.consumer.entity;

/**
 * 经纬度坐标
 */
public class Point {

    private double lat;
    private double lng;

    public Point(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
