package com.landatro.android.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

public class DialogUtil {

	/**
	 * Shows an alert. An empty (or null) button text leaves that button out; both buttons report
	 * to the same listener.
	 */
	public static void showAlert(Context context, String title, String message, String negativeText,
			String positiveText, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		if (!TextUtils.isEmpty(negativeText)) {
			builder.setNegativeButton(negativeText, listener);
		}
		if (!TextUtils.isEmpty(positiveText)) {
			builder.setPositiveButton(positiveText, listener);
		}
		builder.show();
	}
}
