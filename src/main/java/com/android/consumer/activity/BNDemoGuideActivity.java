package com.android.consumer.activity;

import com.android.consumer.R;
import com.android.consumer.base.ConsumerBaseActivity;

/**
 * @Description:导航界面（导航由地图应用完成，这里只是一个空白页）
 */
public class BNDemoGuideActivity extends ConsumerBaseActivity {

	@Override
	protected String getActivityTitle() {
		return "导航";
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_bn_demo_guide;
	}

	@Override
	protected void initComponents() {
		setTitleControlsInfo();
	}

	@Override
	protected void loadData() {

	}
}
