/*
 * Runs the password-reset screen, which collects a phone number, an SMS code and a new password
 * typed twice. The code button checks the phone number and asks the server for an SMS code,
 * starting a 60-second countdown on that button when the reply matches an expected sentence. The
 * commit button checks all four fields in a fixed order, hashes the password with MD5Utils and
 * sends it with the phone and code. On success it shows a toast, pauses briefly, opens the main
 * activity with "mine" and finishes. Both requests show a progress dialog that each callback
 * dismisses before doing anything else.
 */
package com.android.consumer.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.android.consumer.R;
import com.android.consumer.base.ConsumerBaseActivity;
import com.android.consumer.network.BaseHttpResponseHandler;
import com.android.consumer.network.ConsumerHttpClientUtil;
import com.android.consumer.util.CommUtil;
import com.android.consumer.util.IntentUtil;
import com.android.consumer.util.JSONUtil;
import com.android.consumer.util.MD5Utils;
import com.android.consumer.util.TimeCount;
import com.landatro.android.util.TextViewUtil;
import com.landatro.android.util.ToastUtil;
import com.landatro.android.util.ViewUtil;
import com.landatro.javase.lang.StringUtil;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * @Description:找回密码Activity
 */
public class FindPwdActivity extends ConsumerBaseActivity implements
		View.OnClickListener {
	
	/**
	 * Kept so the countdown started after a successful code request can drive this button; it is
	 * assigned in initComponents, before any click can reach a callback.
	 */
	private Button btn_validcode;

	@Override
	protected String getActivityTitle() {
		return "找回密码";
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_find_pwd222;
	}

	@Override
	protected void initIntent() {
		
	}

	@Override
	protected void initComponents() {
		setTitleControlsInfo();
		ViewUtil.setViewOnClickListener(this, R.id.btn_commit, this);
		ViewUtil.setViewOnClickListener(this, R.id.btn_validcode, this);
		btn_validcode = (Button) findViewById(R.id.btn_validcode);
	}

	@Override
	protected void loadData() {
		
	}

	@Override
	public void onClick(View view) {
		// Both buttons share this listener, so the view id picks the action.
		switch (view.getId()) {
		case R.id.btn_commit:
			findPwd();
			break;
		case R.id.btn_validcode:
			getMobileValidCode();
			break;
		default:
			break;
		}
	}
	
	/**
	 * @Description:获取手机验证码
	 */
	private void getMobileValidCode() {
		String tel = TextViewUtil.getTextString(this, R.id.edt_tel);
		// The empty check runs before the format check, so a blank field gets "enter number"
		// rather than "enter correctly".
		if (StringUtil.isInvalid(tel)) {
			ToastUtil.show(this, "请输入手机号码");
		} else if (!CommUtil.isPhoneNumberValid(tel)) {
			ToastUtil.show(this, "请正确输入手机号码");
		} else {
			// 获取验证码
			showProgressDialog("", "正在获取手机验证码，请稍候...");
			// The request is asynchronous; this method returns at once and the callbacks below run
			// later.
			ConsumerHttpClientUtil.getvalidCode(tel,
					new BaseHttpResponseHandler(){
				/**
				 * 成功回调
				 */
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String rawJsonResponse, Object response) {
					dismissProgressDialog();
					try {
						// The countdown starts only when the server text equals this exact
						// sentence; any other text is still toasted, but the button gets no
						// countdown. If the reply cannot be parsed, the trace is printed and no
						// toast appears.
						String result = JSONUtil.getOKCode(rawJsonResponse);
						if (TextUtils.equals("手机验证码已发送到您到手机，请注意查看",result)) {
							ToastUtil.show(FindPwdActivity.this, result);
							// Passes a 60000 ms total with a 1000 ms step, i.e. 60 one-second
							// steps, bound to btn_validcode with the given colour.
							TimeCount timeCount = new TimeCount(60000L, 1000L, btn_validcode, Color.parseColor("#F08622"));
							timeCount.start();
						} else {
							ToastUtil.show(FindPwdActivity.this, result);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				/**
				 * 失败回调
				 */
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, String rawJsonData,
						Object errorResponse) {
					// A transport failure only closes the dialog; no message is shown.
					dismissProgressDialog();
				}
			});
		}
	}

	/**
	 * @Description:找回密码
	 */
	private void findPwd() {
		String tel = TextViewUtil.getTextString(this, R.id.edt_tel);
		String code = TextViewUtil.getTextString(this, R.id.edt_code);
		String pwd = TextViewUtil.getTextString(this, R.id.edt_pwd);
		String cpwd = TextViewUtil.getTextString(this, R.id.edt_repwd);
		// Checks run top to bottom and only the first failure is reported: an empty code together
		// with mismatched passwords shows just "请输入验证码".
		if (StringUtil.isInvalid(tel)) {
			ToastUtil.show(this, "请输入手机号码");
		} else if (!CommUtil.isPhoneNumberValid(tel)) {
			ToastUtil.show(this, "请正确输入手机号码");
		} else if (StringUtil.isInvalid(code)) {
			ToastUtil.show(this, "请输入验证码");
		} else if (StringUtil.isInvalid(pwd)) {
			ToastUtil.show(this, "请输入新密码");
		} else if (!cpwd.equals(pwd)) {
			ToastUtil.show(this, "两次输入密码不一致，请重新输入");
		} else {
			// Only the MD5 hash leaves the device, never the typed password.
			String md5Pwd = MD5Utils.getMD5(pwd);
			// 找回密码
			showProgressDialog("", "找回密码中，请稍后...");
			ConsumerHttpClientUtil.getPassword(tel, code, md5Pwd,
					new BaseHttpResponseHandler() {
						/**
						 * 成功回调
						 */
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String rawJsonResponse, Object response) {
							dismissProgressDialog();
							// Starts false so a reply that fails to parse falls into the error
							// branch.
							boolean code = false;
							try {
								code = JSONUtil.resultCode(rawJsonResponse);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (code) {
								ToastUtil.show(FindPwdActivity.this, "密码找回成功,请重新登录");
								// 短暂延时Finish当前Activity
								try {
									Thread.sleep(300);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								// Opens the main activity with "mine" and then finishes, so back
								// does not return to this form.
								IntentUtil.goMainActivity(FindPwdActivity.this,
										"mine");
								finish();
							} else {
								try {
									// When the result is false, the server's error text is
									// toasted; if that text cannot be parsed, nothing is shown.
									String strErr = JSONUtil
											.getErrorCode(rawJsonResponse);
									ToastUtil.show(FindPwdActivity.this,
											strErr);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

						/**
						 * 失败回调
						 */
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, String rawJsonData,
								Object errorResponse) {
							// As with the code request, a failed call only closes the dialog.
							dismissProgressDialog();
						}
					});
		}
	}
}
