/*
 * Lets the logged-in user change their password. initComponents reads the user id from the
 * application's login state and makes the single button run chgPwd. chgPwd checks the fields,
 * sends MD5 hashes of the old password and of the confirmation to the server, and reads the JSON
 * reply through JSONUtil. The screen closes only when a success reply carries no message of its
 * own.
 */
package com.android.consumer.activity;

import android.view.View;

import com.android.consumer.R;
import com.android.consumer.base.ConsumerApplication;
import com.android.consumer.base.ConsumerBaseActivity;
import com.android.consumer.entity.UserInfoModel;
import com.android.consumer.network.BaseHttpResponseHandler;
import com.android.consumer.network.ConsumerHttpClientUtil;
import com.android.consumer.util.JSONUtil;
import com.android.consumer.util.MD5Utils;
import com.landatro.android.util.TextViewUtil;
import com.landatro.android.util.ToastUtil;
import com.landatro.android.util.ViewUtil;
import com.landatro.javase.lang.StringUtil;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * 修改密码
 * 
 * 
 */
public class ChangePwdActivity extends ConsumerBaseActivity implements
		View.OnClickListener {
	/**
	 * Stays null when no user is logged in; chgPwd still sends the request with a null id.
	 */
	private String userId;

	/**
	 * @see com.android.consumer.base.ConsumerBaseActivity#getActivityTitle()
	 */
	@Override
	protected String getActivityTitle() {
		return "修改密码";
	}

	/**
	 * @see com.android.consumer.base.ConsumerBaseActivity#getContentLayoutId()
	 */
	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_chang_pwd;
	}

	/**
	 * @see com.android.consumer.base.ConsumerBaseActivity#initIntent()
	 */
	@Override
	protected void initIntent() {

	}

	/**
	 * @see com.android.consumer.base.ConsumerBaseActivity#initComponents()
	 */
	@Override
	protected void initComponents() {
		setTitleControlsInfo();
		ViewUtil.setViewOnClickListener(this, R.id.btn_commit, this);
		UserInfoModel thisUser = ConsumerApplication.getInstance()
				.getLoginUser();
		if (thisUser != null) {
			// The id is read from the user model's aa field.
			userId = thisUser.getAa();
		}
	}

	/**
	 * @see com.android.consumer.base.ConsumerBaseActivity#loadData()
	 */
	@Override
	protected void loadData() {

	}

	@Override
	public void onClick(View v) {
		// Only one view uses this listener, so every click submits without checking the view id.
		chgPwd();
	}

	/**
	 * 提交修改密码
	 */
	private void chgPwd() {
		String opwd = TextViewUtil.getTextString(this, R.id.edt_opwd);
		String npwd = TextViewUtil.getTextString(this, R.id.edt_npwd);
		// Both hashes are taken before the fields are validated; they are only used once every
		// check below has passed.
		final String md5Pwd = MD5Utils.getMD5(opwd);
		String cpwd = TextViewUtil.getTextString(this, R.id.edt_cpwd);
		final String md5Cpwd = MD5Utils.getMD5(cpwd);
		// 判断是否为空且是否匹配
		if (StringUtil.isInvalid(opwd)) {
			ToastUtil.show(this, "请输入原密码");
			return;
		}
		if (StringUtil.isInvalid(npwd)) {
			ToastUtil.show(this, "请输入新密码");
			return;
		}
		// The confirmation is not checked for emptiness on its own, because it must equal the new
		// password, which was checked just above. For example, new "abc" and confirm "abd" stop
		// here with the mismatch toast.
		if (!cpwd.equals(npwd)) {
			ToastUtil.show(this, "两次输入密码不一致，请重新输入");
			return;
		}

		showProgressDialog("", "找回密码中，请稍后...");
		// The new password sent is the hash of the confirmation field, which equals the new
		// password once the check above has passed.
		ConsumerHttpClientUtil.changePwd(userId, md5Pwd, md5Cpwd,
				new BaseHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, Object response) {
						dismissProgressDialog();
						// Stays false if the reply can't be parsed, which routes it to the error
						// branch.
						boolean code = false;
						try {
							code = JSONUtil.code(rawJsonResponse);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (code) {
							String strOK = null;
							try {
								strOK = JSONUtil.getOKCode(rawJsonResponse);
								// A success reply with no message of its own toasts the fixed text
								// and closes the screen; one with a message shows it and keeps the
								// screen open.
								if (strOK == null) {
									ToastUtil.show(ChangePwdActivity.this,
											"修改密码成功");
									finish();
								} else {
									ToastUtil.show(ChangePwdActivity.this,
											strOK);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							String strErr = null;
							try {
								// The server's error text is toasted as is; if reading it throws,
								// only the stack trace is printed.
								strErr = JSONUtil.getErrorCode(rawJsonResponse);
								ToastUtil
										.show(ChangePwdActivity.this, strErr);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							Object errorResponse) {
						// A failed request only closes the dialog, leaving the entered fields in
						// place for another try.
						dismissProgressDialog();
					}
				});
	}

}
