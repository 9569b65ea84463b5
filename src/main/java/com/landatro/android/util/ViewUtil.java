/*
 * Each public method looks a view up by id under an activity, dialog or root view, then passes the
 * result to a helper that checks for null. A wrong or absent id is therefore silently ignored
 * rather than raising NullPointerException. ButtonUtil and TextViewUtil extend this class to
 * inherit these helpers.
 */
package com.landatro.android.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * Finds a view by id under an activity, a dialog or a view and sets one property on it. A
 * missing view is skipped.
 */
public class ViewUtil {

	public static void setViewOnClickListener(Activity activity, int id, View.OnClickListener listener) {
		setOnClick(activity.findViewById(id), listener);
	}

	public static void setViewOnClickListener(View root, int id, View.OnClickListener listener) {
		setOnClick(root.findViewById(id), listener);
	}

	public static void setViewOnClickListener(Dialog dialog, int id, View.OnClickListener listener) {
		setOnClick(dialog.findViewById(id), listener);
	}

	/**
	 * visibility takes View.VISIBLE, View.INVISIBLE or View.GONE.
	 */
	public static void setViewVisibility(Activity activity, int id, int visibility) {
		setVisibility(activity.findViewById(id), visibility);
	}

	public static void setViewVisibility(View root, int id, int visibility) {
		setVisibility(root.findViewById(id), visibility);
	}

	public static void setViewBackgroundResource(View root, int id, int resId) {
		View view = root.findViewById(id);
		if (view != null) {
			view.setBackgroundResource(resId);
		}
	}

	/**
	 * Shared by the three click overloads; passing a null listener removes the one already set.
	 */
	private static void setOnClick(View view, View.OnClickListener listener) {
		if (view != null) {
			view.setOnClickListener(listener);
		}
	}

	private static void setVisibility(View view, int visibility) {
		if (view != null) {
			view.setVisibility(visibility);
		}
	}
}
