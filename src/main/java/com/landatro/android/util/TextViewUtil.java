package com.landatro.android.util;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

/**
 * Text helpers for the TextView (or EditText) with the given id.
 */
public class TextViewUtil extends ViewUtil {

	public static void setText(Activity activity, int id, CharSequence text) {
		setText(activity.findViewById(id), text);
	}

	public static void setText(View root, int id, CharSequence text) {
		setText(root.findViewById(id), text);
	}

	/** The view's text, or "" when it has none. */
	public static String getTextString(Activity activity, int id) {
		return getTextString(activity, id, "");
	}

	/** The view's text, or def when it is empty or missing. */
	public static String getTextString(Activity activity, int id, String def) {
		View view = activity.findViewById(id);
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				return text.toString();
			}
		}
		return def;
	}

	public static void setTextColorResource(View root, int id, int colorResId) {
		View view = root.findViewById(id);
		if (view instanceof TextView) {
			((TextView) view).setTextColor(view.getResources().getColor(colorResId));
		}
	}

	private static void setText(View view, CharSequence text) {
		if (view instanceof TextView) {
			((TextView) view).setText(text);
		}
	}
}
