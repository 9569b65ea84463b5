/*
 * When any subclass activity is destroyed, it clears the shared image loader's memory cache,
 * printing any failure, before the base teardown runs.
 */
package com.android.consumer.base;

import com.common.android.lib.base.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class ConsumerBaseActivity extends BaseActivity {

	@Override
	protected void onDestroy() {
		try {
			ImageLoader.getInstance().clearMemoryCache();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
