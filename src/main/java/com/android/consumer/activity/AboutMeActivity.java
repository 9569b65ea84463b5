package com.android.consumer.activity;

import android.content.pm.PackageManager;

import com.android.consumer.R;
import com.android.consumer.base.ConsumerBaseActivity;
import com.landatro.android.util.TextViewUtil;

/**
 * @Description:关于我们界面，标题由调用方传入（"title"）
 */
public class AboutMeActivity extends ConsumerBaseActivity {

	@Override
	protected String getActivityTitle() {
		return getIntent().getStringExtra("title");
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_about_me;
	}

	@Override
	protected void initComponents() {
		setTitleControlsInfo();
		try {
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			TextViewUtil.setText(this, R.id.txt_version, "版本 " + version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void loadData() {

	}
}
