/*
 * Decodes an image file into a Bitmap shrunk by a power-of-two sample size chosen from a target
 * size. The target's sides are swapped when ImgHelper reports a rotation other than 0 or 180.
 * After a decode Error it retries twice, doubling the sample size each time, and returns null if
 * every attempt fails. calculateMaxScale separately gives the float scale that fits or covers a
 * target.
 */
package com.android.consumer.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class BitmapDecodeTool {
	
	public synchronized static Bitmap decodeBitmap(String filename, int targetWidth, int targetHeight, Bitmap.Config config, boolean outerTarget) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filename, opts);
		
		// A file whose bounds cannot be read is deleted and null is returned. A missing file goes
		// on to decode with zero sizes.
		if (opts.outWidth < 1 || opts.outHeight < 1) {
			File file = new File(filename);
			if (file.exists()) {
				file.delete();
				return null;
			}
		}
		
		opts.inPreferredConfig = config;
		
		int rotate = ImgHelper.getImageFileRotate(filename);
		int sampleSize;
		// For a rotated image the target sides are swapped to match the stored, unrotated pixels.
		if (rotate == 0 || rotate == 180) {
			sampleSize = calculateOriginal(opts.outWidth, opts.outHeight, targetWidth, targetHeight, outerTarget);
		} else {
			sampleSize = calculateOriginal(opts.outWidth, opts.outHeight, targetHeight, targetWidth, outerTarget);
		}
		if (sampleSize < 1) {
			sampleSize = 1;
		}
		opts.inSampleSize = sampleSize;
		opts.inJustDecodeBounds = false;
		
		Bitmap result = null;
		try {
			result = BitmapFactory.decodeFile(filename, opts);
		} catch (Error e) {
			System.runFinalization();
			try {
				Thread.sleep(600);
				opts.inSampleSize <<= 1;
				opts.inJustDecodeBounds = false;
				opts.inDither = true;
				opts.inPreferredConfig = null;
				try {
					result = BitmapFactory.decodeFile(filename, opts);
				} catch (Error e1) {
					System.runFinalization();
					Thread.sleep(600);
					opts.inSampleSize <<= 1;
					opts.inTempStorage = new byte[12 * 1024];
					opts.inJustDecodeBounds = false;
					opts.inDither = true;
					opts.inPreferredConfig = null;
					try {
						result = BitmapFactory.decodeFile(filename, opts);
					} catch (Error e2) {
						System.runFinalization();
						result = null;
					}
				}
			} catch (InterruptedException e1) {}
		}
		
		return result;
	}
	
	/**
	 * Computes target over source on each axis, with the axes swapped when rotate is not 0 or 180.
	 * It takes the larger ratio when outerTarget, so the image covers the target, and the smaller
	 * otherwise, so it fits. Example: 400x200 into 200x200 gives 0.5 and 1.0, so 1.0 to cover or
	 * 0.5 to fit.
	 */
	public static float calculateMaxScale(int width, int height, int targetWidth, int targetHeight, int rotate, boolean outerTarget) {
		float scale;
		if (rotate != 0 && rotate != 180) {
			scale = (float)targetWidth / height;
			float _scale = (float)targetHeight / width;
			
			if (outerTarget) {
				scale = scale > _scale ? scale : _scale;
			} else {
				scale = scale < _scale ? scale : _scale;
			}
		} else {
			scale = (float)targetWidth / width;
			float _scale = (float)targetHeight / height;
			
			if (outerTarget) {
				scale = scale > _scale ? scale : _scale;
			} else {
				scale = scale < _scale ? scale : _scale;
			}
		}
		return scale;
	}

	/**
	 * Returns the largest power of two that keeps the sampled image at least as big as the target,
	 * on both axes when outerTarget and on at least one axis otherwise. The loop doubles until a
	 * value fails, then halves once. Example with outerTarget, 4000x3000 into 1000x1000: 1 and 2
	 * pass, 4 fails on 3000, so the result is 2.
	 */
	private static int calculateOriginal(int width, int height, int targetWidth, int targetHeight, boolean outerTarget) {
		int inSampleSize = 1;

		if (outerTarget) {
			if (height > targetHeight && width > targetWidth) {
				while (targetHeight * inSampleSize <= height && targetWidth * inSampleSize <= width || inSampleSize <= 1) {
					inSampleSize <<= 1;
				}
				inSampleSize >>= 1;
			}
		} else {
			if (height > targetHeight || width > targetWidth) {
				while (targetHeight * inSampleSize <= height || targetWidth * inSampleSize <= width || inSampleSize <= 1) {
					inSampleSize <<= 1;
				}
				inSampleSize >>= 1;
			}
		}
		
		return inSampleSize;
	}
	
}
