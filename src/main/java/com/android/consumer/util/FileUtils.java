/*
 * Writes a bitmap as a JPEG at quality 90 into a fixed folder on external storage, and creates the
 * folder first when it is missing.
 */
package com.android.consumer.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.graphics.Bitmap;
import android.os.Environment;

public class FileUtils {

	/**
	 * Resolved once when the class loads, so a later change of the storage location is not picked
	 * up.
	 */
	private static String SDPATH = Environment.getExternalStorageDirectory() + "/Photo_AS/";

	/**
	 * 保存为 SDPATH/name.JPEG
	 */
	public static void saveBitmap(Bitmap bm, String name) {
		File dir = new File(SDPATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			// An existing file with the same name is overwritten. I/O errors are printed and not
			// rethrown, so callers get no failure signal.
			out = new FileOutputStream(new File(dir, name + ".JPEG"));
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
