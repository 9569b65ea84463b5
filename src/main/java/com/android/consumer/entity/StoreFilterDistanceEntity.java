/*
 * Holds an int id and two strings, distance and name, each with a plain getter and setter. An
 * unset id reads as 0 and the strings read as null.
 */
package com.android.consumer.entity;

public class StoreFilterDistanceEntity {

    private int id;
    private String distance;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
