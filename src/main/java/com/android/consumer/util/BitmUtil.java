/*
 * Holds app-wide static state that any class can change: the selection limit and the shared list
 * of chosen images.
 */
package com.android.consumer.util;

import java.util.ArrayList;

import com.android.consumer.entity.ImageItem;

public class BitmUtil {

	// 最多可选的图片数量
	public static int maxCount = 9;
	// 已选的图片
	public static ArrayList<ImageItem> publicList = new ArrayList<ImageItem>();
}
