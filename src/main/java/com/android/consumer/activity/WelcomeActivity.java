package com.android.consumer.activity;

import com.android.consumer.R;
import com.android.consumer.base.ConsumerBaseActivity;
import com.android.consumer.common.Global;
import com.android.consumer.util.IntentUtil;
import com.baidu.android.pushservice.PushManager;

/**
 * @Description:欢迎界面，未选城市时先选城市，否则进入首页
 */
public class WelcomeActivity extends ConsumerBaseActivity {

	@Override
	protected String getActivityTitle() {
		return null;
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_welcome;
	}

	@Override
	protected void initComponents() {
		PushManager.startWork(getApplicationContext(), 0, "placeholder-baidu-api-key");
	}

	@Override
	protected void loadData() {
		if (Global.getCurrentCity() == null) {
			IntentUtil.goCityListActivity(this, true);
		} else {
			IntentUtil.goMainActivity(this, "index");
		}
		finish();
	}
}
