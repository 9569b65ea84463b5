/*
 * Reads a photo file's EXIF orientation tag and turns it into the rotation in degrees needed to
 * show the photo upright.
 */
package com.android.consumer.util;

import java.io.IOException;

import android.media.ExifInterface;

public class ImgHelper {

	/**
	 * 照片的旋转角度 (0, 90, 180, 270), 读不到时为 0.
	 */
	public static int getImageFileRotate(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			// A missing tag defaults to normal. Every other value, mirrored ones included, maps to
			// 0, and so does an unreadable file through the catch.
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}
}
