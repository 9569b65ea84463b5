/*
 * Extends PhotoViewAttacher to pass touch events to an optional UpTwoLowerexitCurrApp callback:
 * ACTION_DOWN calls stopTwoLowerexitCurrApp, and ACTION_UP calls exitCurrApp with this attacher.
 * pointerCount tracks whether the gesture stayed single-touch, and every event still reaches the
 * parent's handler.
 */
package com.android.consumer.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class BackPhotoViewAttacher extends PhotoViewAttacher {
	/**
	 * Set to 1 on ACTION_DOWN and to 2 on a second pointer or a drag; it is not reset on
	 * ACTION_UP, so exitCurrApp can still read it from the attacher.
	 */
	public int pointerCount;
	public BackPhotoViewAttacher(ImageView imageView) {
		super(imageView);
	}
	private UpTwoLowerexitCurrApp upTwoLowerexitCurrApp;

	public  interface UpTwoLowerexitCurrApp{
		public void exitCurrApp(BackPhotoViewAttacher attacher);
		public void stopTwoLowerexitCurrApp();

	}


	public UpTwoLowerexitCurrApp getUpTwoLowerexitCurrApp() {
		return upTwoLowerexitCurrApp;
	}

	public void setUpTwoLowerexitCurrApp(
			UpTwoLowerexitCurrApp upTwoLowerexitCurrApp) {
		this.upTwoLowerexitCurrApp = upTwoLowerexitCurrApp;
	}

	@Override
	public void onDrag(float dx, float dy) {
		super.onDrag(dx, dy);
		pointerCount = 2;
	}
	public void stopTwoLowerexitCurrApp(View v) {
		if (upTwoLowerexitCurrApp != null) {
			upTwoLowerexitCurrApp.stopTwoLowerexitCurrApp();
		}
	}
	public void upTwoLowerexitCurrApp(View v) {
		if (upTwoLowerexitCurrApp != null) {
			upTwoLowerexitCurrApp.exitCurrApp(this);
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			upTwoLowerexitCurrApp(v);
		}else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			stopTwoLowerexitCurrApp(v);
			pointerCount = 1;
		}else if(ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
			pointerCount = 2;
		}
		return super.onTouch(v, ev);
	}
}
