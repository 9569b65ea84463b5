/*
 * Application subclass holding one static map from string keys to long values that any code in the
 * process can reach.
 */
package com.android.consumer.entity;

import android.app.Application;

import java.util.Map;

public class App extends Application {

    public static Map<String, Long> map;
}
