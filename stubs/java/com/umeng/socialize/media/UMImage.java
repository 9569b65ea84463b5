// Stand-in for the Umeng social SDK's UMImage: an image resource to share (the text share leaves it out).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	private final int resourceId;

	public UMImage(Context context, int resourceId) {
		this.resourceId = resourceId;
	}
}
