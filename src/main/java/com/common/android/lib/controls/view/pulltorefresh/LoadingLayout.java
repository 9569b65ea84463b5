/*
 * Header or footer shown by pull to refresh: a centred state label and a last-updated line that is
 * hidden while empty. The start flag picks the header's pull-down texts or the footer's pull-up
 * texts. PullToRefreshBase switches the label between the pull, release and refreshing texts as
 * the drag and the refresh proceed.
 */
package com.common.android.lib.controls.view.pulltorefresh;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The pull header or footer: a state label (pull, release, refreshing) and an optional
 * last-updated line.
 */
public class LoadingLayout extends LinearLayout implements ILoadingLayout {

	private final TextView label;
	private final TextView subLabel;
	private CharSequence pullLabel;
	private CharSequence releaseLabel;
	private CharSequence refreshingLabel;

	public LoadingLayout(Context context, boolean start) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		// Twelve density-independent pixels of padding on all sides, for example 36 px at density
		// 3.
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		subLabel = new TextView(context);
		subLabel.setGravity(Gravity.CENTER);
		subLabel.setVisibility(GONE);
		addView(subLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		pullLabel = start ? "下拉刷新" : "上拉加载更多";
		releaseLabel = start ? "松开刷新" : "松开加载更多";
		refreshingLabel = "正在加载...";
		// Starts in the pull state, which is also the state reset to after each refresh.
		pullToRefresh();
	}

	void pullToRefresh() {
		label.setText(pullLabel);
	}

	void releaseToRefresh() {
		label.setText(releaseLabel);
	}

	void refreshing() {
		label.setText(refreshingLabel);
	}

	@Override
	public void setTextTypeface(Typeface tf) {
		label.setTypeface(tf);
		subLabel.setTypeface(tf);
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		this.pullLabel = pullLabel;
		// The pull text is applied at once because it is the label shown at rest; the release and
		// refreshing setters only take effect on the next state change.
		pullToRefresh();
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		this.refreshingLabel = refreshingLabel;
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		this.releaseLabel = releaseLabel;
	}

	@Override
	public void setLoadingDrawable(Drawable drawable) {
		// The drawable goes to the left of the label at its intrinsic size.
		label.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence text) {
		subLabel.setText(text);
		// Null or empty text hides the line, so it takes no space.
		subLabel.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
	}
}
