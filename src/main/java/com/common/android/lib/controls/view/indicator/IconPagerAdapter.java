package com.common.android.lib.controls.view.indicator;

/**
 * Interface for ViewPager adapters that provide per-page icons for
 * underlying indicators
 */
public interface IconPagerAdapter {
	/**
	 * Get icon representing the page at {@code index} in the adapter.
	 */
	int getIconResId(int index);

	/**
	 * Indexes passed to getIconResId should range from 0 to getCount() minus 1.
	 */
	int getCount();
}
