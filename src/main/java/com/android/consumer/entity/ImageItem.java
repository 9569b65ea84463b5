/*
 * Pairs an image file path with a bitmap that is decoded from it on first request. The bitmap is
 * scaled down by a power of two so its longer side fits MAX_SIDE, then cached. If decoding returns
 * null, the next call tries again.
 */
package com.android.consumer.entity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 相册中的一张图片
 */
public class ImageItem {

    private static final int MAX_SIDE = 1024;

    private String imagePath;
    private Bitmap bitmap;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * 第一次取时从 imagePath 解码 (长边不超过 MAX_SIDE).
     */
    public Bitmap getBitmap() {
        if (bitmap == null && imagePath != null) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, opts);
            int sample = 1;
            // Example: for 4000×3000, 4000/1 = 4000 and 4000/2 = 2000 both exceed 1024, and 4000/4
            // = 1000 does not, so sample ends at 4. Bounds of zero or less end the loop at 1.
            while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = sample;
            bitmap = BitmapFactory.decodeFile(imagePath, opts);
        }
        return bitmap;
    }
}
