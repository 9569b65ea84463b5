package com.landatro.android.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil {

	/** Shows a short toast; a null or empty message shows nothing. */
	public static void show(Context context, String message) {
		if (context == null || TextUtils.isEmpty(message)) {
			return;
		}
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
