package com.android.consumer.activity;

import android.view.View;

import com.android.consumer.R;
import com.android.consumer.base.ConsumerApplication;
import com.android.consumer.base.ConsumerBaseActivity;
import com.android.consumer.entity.UserInfoModel;
import com.android.consumer.util.IntentUtil;
import com.landatro.android.util.TextViewUtil;
import com.landatro.android.util.ViewUtil;

/**
 * @Description:账户管理界面：编辑资料、修改密码、绑定手机、我的邀请码
 */
public class AccountActivity extends ConsumerBaseActivity implements View.OnClickListener {

	@Override
	protected String getActivityTitle() {
		return "账户管理";
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_account;
	}

	@Override
	protected void initComponents() {
		setTitleControlsInfo();
		ViewUtil.setViewOnClickListener(this, R.id.ll_edit_info, this);
		ViewUtil.setViewOnClickListener(this, R.id.ll_change_pwd, this);
		ViewUtil.setViewOnClickListener(this, R.id.ll_binding_tel, this);
		ViewUtil.setViewOnClickListener(this, R.id.ll_u8code, this);
	}

	@Override
	protected void loadData() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The name may have been edited meanwhile.
		UserInfoModel user = ConsumerApplication.getInstance().getLoginUser();
		if (user != null) {
			TextViewUtil.setText(this, R.id.txt_name, user.getAb());
			TextViewUtil.setText(this, R.id.txt_account, user.getAe());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_edit_info:
			IntentUtil.goEditUserInfoActivity(this);
			break;
		case R.id.ll_change_pwd:
			IntentUtil.goChangePwdActivity(this);
			break;
		case R.id.ll_binding_tel:
			UserInfoModel user = ConsumerApplication.getInstance().getLoginUser();
			IntentUtil.goBindingTelActivity(this, user == null ? "" : user.getAe());
			break;
		case R.id.ll_u8code:
			IntentUtil.goMyU8CodeActivity(this);
			break;
		default:
			break;
		}
	}
}
