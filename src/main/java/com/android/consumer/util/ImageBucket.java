package com.android.consumer.util;

import com.android.consumer.entity.ImageItem;

import java.util.List;

/**
 * 封装图片文件夹
 */

public class ImageBucket {
	// 文件夹内的图片数量
	public int count = 0;
	// 文件夹名称
	public String bucketName;
	// 文件夹内的图片
	public List<ImageItem> imageList;
}
