/*
 * Runs a Runnable on the view's next animation frame through an API 16 call.
 */
package com.android.consumer.view;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {

	public static void postOnAnimation(View v, Runnable r) {
		v.postOnAnimation(r);
	}
}
