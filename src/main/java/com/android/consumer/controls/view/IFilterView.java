/*
 * Contract for sliding filter panels: report and toggle shown state; the setup and refresh hooks
 * default to doing nothing.
 */
package com.android.consumer.controls.view;

import android.app.Activity;

import com.android.consumer.fragment.NearbyFragment;

public interface IFilterView {

	default void initView(Activity context, NearbyFragment nearbyFragment, String cityCode) {
	}

	default void refreshData() {
	}

	boolean isShowing();

	void startMoveAnimation(boolean isShowing);

	void hideCurrView();
}
