package com.common.android.lib.util;

import android.content.Context;

/**
 * Reads and writes string settings in a named SharedPreferences file.
 */
public class SharedPreferencesUtil {

	/** The stored value, or null when the key was never set. */
	public static String getSetting(Context context, String prefName, String key) {
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(key, null);
	}

	public static void setSetting(Context context, String prefName, String key, String value) {
		context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
