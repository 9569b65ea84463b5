/*
 * ImageView that creates its attacher in the constructor and calls the attacher's update after
 * every image change and every size change, so the fit to the view is recomputed from the current
 * drawable and view size.
 */
package com.android.consumer.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView with pinch zoom and drag (see PhotoViewAttacher).
 */
public class PhotoView extends ImageView {
	private BackPhotoViewAttacher mAttacher;

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mAttacher = new BackPhotoViewAttacher(this);
	}

	public BackPhotoViewAttacher getmAttacher() {
		return mAttacher;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// The ImageView constructor can set an image from an XML src attribute before mAttacher is
		// assigned, which is why these setters check for null.
		if (mAttacher != null) {
			mAttacher.update();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		if (mAttacher != null) {
			mAttacher.update();
		}
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		if (mAttacher != null) {
			mAttacher.update();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The view size only becomes known at layout time, so this is where the first real fit
		// happens.
		mAttacher.update();
	}
}
