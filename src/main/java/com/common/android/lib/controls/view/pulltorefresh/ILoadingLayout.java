/*
 * Setters for the typeface, drawable and text labels of a pull-to-refresh loading view, with one
 * label each for the pull, release and refreshing states.
 */
package com.common.android.lib.controls.view.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

	void setTextTypeface(Typeface tf);

	void setPullLabel(CharSequence pullLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);

	void setReleaseLabel(CharSequence releaseLabel);

	void setLoadingDrawable(Drawable drawable);

	/**
	 * 最后一次更新时间
	 */
	public void setLastUpdatedLabel(CharSequence label);

}
