/*
 * Provides two shared Universal Image Loader option sets, both caching in memory and on disk. The
 * first shows the same error drawable while loading, for an empty URI and on failure; the second
 * shows no placeholder.
 */
package com.android.consumer.util;

import com.android.consumer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageUtils {

	public static DisplayImageOptions IMAGE_LOADER_OPTIONS = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.error)
			.showImageForEmptyUri(R.drawable.error)
			.showImageOnFail(R.drawable.error)
			.cacheInMemory(true).cacheOnDisk(true).build();

	public static DisplayImageOptions IMAGE_LOADER_OPTIONS_NO_PLACEHOLDER = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();
}
