/*
 * Declares an empty class with no fields, methods or constructor of its own.
 */
package com.android.consumer.entity;

public class AdModel {

}
