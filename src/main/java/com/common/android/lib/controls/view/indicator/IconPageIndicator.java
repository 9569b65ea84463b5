/*
 * Horizontal strip of one icon per pager page, taken from an IconPagerAdapter. The indicator
 * registers itself as the pager's page-change listener, highlights the current icon and forwards
 * every callback to an optional outside listener. Icons are rebuilt only in notifyDataSetChanged,
 * so changes to the adapter's count need that call.
 */
package com.common.android.lib.controls.view.indicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * One icon per page of the pager (from IconPagerAdapter.getIconResId); the current page's icon
 * is selected and the others are dimmed.
 */
public class IconPageIndicator extends LinearLayout implements PageIndicator {

	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;

	public IconPageIndicator(Context context) {
		this(context, null);
	}

	public IconPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Attaching the same pager again is a no-op, so icons are not rebuilt needlessly.
		if (viewPager == view) {
			return;
		}
		if (viewPager != null) {
			// Clears the old pager's listener so it stops driving this indicator.
			viewPager.setOnPageChangeListener(null);
		}
		viewPager = view;
		// Replaces any listener already on the pager; outside listeners must go through
		// setOnPageChangeListener here to keep receiving events.
		viewPager.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void notifyDataSetChanged() {
		removeAllViews();
		PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
		// Only an IconPagerAdapter supplies icons; any other adapter, or no pager, leaves the
		// strip empty.
		if (adapter instanceof IconPagerAdapter) {
			IconPagerAdapter iconAdapter = (IconPagerAdapter) adapter;
			int count = iconAdapter.getCount();
			// Three density-independent pixels on each side, for example 6 px at density 2.
			int margin = (int) (3 * getResources().getDisplayMetrics().density);
			for (int i = 0; i < count; i++) {
				ImageView icon = new ImageView(getContext());
				icon.setImageResource(iconAdapter.getIconResId(i));
				LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.setMargins(margin, 0, margin, 0);
				addView(icon, lp);
			}
			markSelected(viewPager.getCurrentItem());
		}
		requestLayout();
	}

	@Override
	public void setCurrentItem(int item) {
		if (viewPager != null) {
			viewPager.setCurrentItem(item);
		}
		// Marks immediately instead of waiting for onPageSelected, which does not fire when the
		// pager is already on that item.
		markSelected(item);
	}

	private void markSelected(int item) {
		for (int i = 0; i < getChildCount(); i++) {
			boolean selected = i == item;
			getChildAt(i).setSelected(selected);
			// Non-selected icons are dimmed to 40% opacity; an index out of range leaves every
			// icon dimmed.
			getChildAt(i).setAlpha(selected ? 1f : 0.4f);
		}
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Highlights the icon before forwarding, so the outside listener sees the indicator
		// already updated.
		markSelected(position);
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
