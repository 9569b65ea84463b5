/*
 * Combines a fit-to-view base matrix with a user matrix that holds pinch zoom and drags, and after
 * every change shifts the user matrix so the picture stays centred or covers the view. Pinch
 * gestures go through the ScaleGestureDetector, drags through onTouch, and both end in
 * checkAndApply. On release, a zoom below the fitted size is animated back frame by frame.
 */
package com.android.consumer.view;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * Gives an ImageView pinch zoom and drag. The picture first fits the view; the user's zoom and
 * drag go into a second matrix, kept so the picture covers the view or is centred in it.
 */
public class PhotoViewAttacher implements View.OnTouchListener {
	/**
	 * Bounds are on the user matrix's scale, relative to the fitted size: below 1 is allowed while
	 * pinching and is undone on release.
	 */
	private static final float MIN_SCALE = 0.75f;
	private static final float MAX_SCALE = 3f;

	private final ImageView mImageView;
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	/**
	 * Rebuilt on each apply as base followed by user; never edited on its own.
	 */
	private final Matrix mDrawMatrix = new Matrix();
	private final float[] mValues = new float[9];
	private final ScaleGestureDetector mScaleDetector;
	private final int mTouchSlop;
	private float mLastX, mLastY;
	private boolean mIsDragging;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		mImageView.setScaleType(ImageView.ScaleType.MATRIX);
		mImageView.setOnTouchListener(this);
		mTouchSlop = ViewConfiguration.get(imageView.getContext()).getScaledTouchSlop();
		mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float scale = getScale();
						// Clamps the resulting scale, not the factor: at scale 2.8 with factor 1.2
						// the target 3.36 becomes 3, so the matrix is scaled by 3/2.8, about
						// 1.071.
						float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
						mSuppMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
						checkAndApply();
						return true;
					}
				});
	}

	/**
	 * Fits the current drawable to the view again and drops the user's zoom and drag.
	 */
	public void update() {
		Drawable d = mImageView.getDrawable();
		mBaseMatrix.reset();
		mSuppMatrix.reset();
		// Without a positive drawable size and a laid-out view the base stays identity; only the
		// width is checked here.
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && mImageView.getWidth() > 0) {
			mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, mImageView.getWidth(), mImageView.getHeight()), Matrix.ScaleToFit.CENTER);
		}
		checkAndApply();
	}

	public float getScale() {
		mSuppMatrix.getValues(mValues);
		// Reads only the X scale, which works because every postScale here uses the same factor on
		// both axes.
		return mValues[Matrix.MSCALE_X];
	}

	public void onDrag(float dx, float dy) {
		mSuppMatrix.postTranslate(dx, dy);
		checkAndApply();
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// The detector sees every event first, so isInProgress below reflects the current pinch.
		mScaleDetector.onTouchEvent(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mIsDragging = false;
			mLastX = ev.getX();
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// Carry on from the pointer that stays down.
			int keep = ev.getActionIndex() == 0 && ev.getPointerCount() > 1 ? 1 : 0;
			mLastX = ev.getX(keep);
			mLastY = ev.getY(keep);
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mLastX;
			float dy = ev.getY() - mLastY;
			if (!mIsDragging) {
				// Once the slop is crossed, dragging stays on until the next ACTION_DOWN; the
				// first applied delta includes the whole distance moved so far.
				mIsDragging = Math.sqrt(dx * dx + dy * dy) >= mTouchSlop;
			}
			// The last position is updated only when a drag is applied, so small moves below the
			// slop add up; drags are skipped mid-pinch so the picture is not moved twice.
			if (mIsDragging && !mScaleDetector.isInProgress()) {
				onDrag(dx, dy);
				mLastX = ev.getX();
				mLastY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only zoom below the fitted size is animated back; zoom above it stays.
			if (getScale() < 1f) {
				post(new ZoomBackRunnable());
			}
			break;
		default:
			break;
		}
		return true;
	}

	private void post(Runnable r) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			SDK16.postOnAnimation(mImageView, r);
		} else {
			// Falls back to a 16 ms delay, about one frame at 60 Hz.
			mImageView.postDelayed(r, 16);
		}
	}

	/**
	 * Maps the drawable's bounds through base and user to find where the picture lands, then
	 * corrects the user matrix. The draw matrix is rebuilt afterwards because the correction
	 * changed the translation.
	 */
	private void checkAndApply() {
		Drawable d = mImageView.getDrawable();
		if (d != null) {
			RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			mDrawMatrix.set(mBaseMatrix);
			mDrawMatrix.postConcat(mSuppMatrix);
			mDrawMatrix.mapRect(rect);
			mSuppMatrix.postTranslate(offset(rect.left, rect.right, mImageView.getWidth()),
					offset(rect.top, rect.bottom, mImageView.getHeight()));
		}
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		mImageView.setImageMatrix(mDrawMatrix);
	}

	/**
	 * Returns the shift along one axis. Example with size 1000: a span of 100 to 700 fits, so the
	 * result is (1000-600)/2-100 = 100 and the picture is centred at 200 to 800. A wider span
	 * starting at 50 gives -50, closing the gap at the start, and a span of -600 to 900 gives 100,
	 * closing the gap at the end.
	 */
	private static float offset(float start, float end, int size) {
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		} else if (start > 0) {
			return -start;
		} else if (end < size) {
			return size - end;
		}
		return 0;
	}

	/**
	 * Grows the picture back to the fitted size, a step a frame.
	 */
	private class ZoomBackRunnable implements Runnable {
		@Override
		public void run() {
			float scale = getScale();
			// Grows by 7% per frame up to 1, scaling about the view centre: 0.75 reaches 1 in five
			// frames (0.8025, 0.8587, 0.9188, 0.9831, then capped at 1).
			float target = Math.min(1f, scale * 1.07f);
			mSuppMatrix.postScale(target / scale, target / scale, mImageView.getWidth() / 2f,
					mImageView.getHeight() / 2f);
			checkAndApply();
			if (target < 1f) {
				post(this);
			}
		}
	}
}
