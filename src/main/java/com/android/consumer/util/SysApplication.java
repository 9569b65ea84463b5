/*
 * Lazily created process-wide singleton that records activities in the order they are added.
 */
package com.android.consumer.util;

import java.util.LinkedList;
import java.util.List;

import android.app.Activity;

/**
 * 记录打开过的 Activity.
 */
public class SysApplication {

	private static SysApplication instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	private SysApplication() {
	}

	/**
	 * Synchronized so two threads making the first call cannot each create their own instance.
	 */
	public static synchronized SysApplication getInstance() {
		if (instance == null) {
			instance = new SysApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		// The list keeps a strong reference to each added activity, and nothing here ever removes
		// one.
		activityList.add(activity);
	}
}
