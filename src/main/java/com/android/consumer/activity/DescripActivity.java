/*
 * Shows a static "特别说明" page. Only the title controls are set up; the screen takes no intent
 * extras and loads no data.
 */
package com.android.consumer.activity;

import com.android.consumer.R;
import com.android.consumer.base.ConsumerBaseActivity;

/**
 * 特别说明页
 * 
 */
public class DescripActivity extends ConsumerBaseActivity {

	@Override
	protected String getActivityTitle() {
		return "特别说明";
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_user_descrip;
	}

	@Override
	protected void initIntent() {

	}

	@Override
	protected void initComponents() {
		setTitleControlsInfo();
	}

	@Override
	protected void loadData() {

	}

}
