package com.common.android.lib.util;

import android.os.Environment;

public class SDCardUtil {

	/** Absolute path of the external storage root. */
	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
