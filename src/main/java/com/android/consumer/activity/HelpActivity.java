/*
 * Shows a fixed help screen: it gives the base activity its title and layout, sets up the title
 * bar and reads no intent data or remote content.
 */
package com.android.consumer.activity;

import com.android.consumer.R;
import com.android.consumer.base.ConsumerBaseActivity;

/**
 * @Description:使用帮助界面
 */
public class HelpActivity extends ConsumerBaseActivity {
	
	@Override
	protected String getActivityTitle() {
		return "使用帮助";
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_help;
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
