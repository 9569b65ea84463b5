/*
 * Lets the logged-in user bind a new phone number, showing the current one passed in through the
 * intent. One click handler routes the code button to a request for an SMS verification code and
 * the submit button to the bind request. Both paths check the input locally first, show a progress
 * dialog, call the server and read the JSON reply through JSONUtil to choose which message to
 * toast. A network failure only closes the dialog and shows nothing.
 */
package com.android.consumer.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.consumer.R;
import com.android.consumer.base.ConsumerApplication;
import com.android.consumer.base.ConsumerBaseActivity;
import com.android.consumer.network.BaseHttpResponseHandler;
import com.android.consumer.network.ConsumerHttpClientUtil;
import com.android.consumer.util.CommUtil;
import com.android.consumer.util.JSONUtil;
import com.landatro.android.util.TextViewUtil;
import com.landatro.android.util.ToastUtil;
import com.landatro.android.util.ViewUtil;
import com.landatro.javase.lang.StringUtil;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * 绑定手机号码
 * 
 * 
 */
public class BindingTelActivity extends ConsumerBaseActivity implements
		View.OnClickListener {

	@Override
	protected String getActivityTitle() {
		return "手机绑定";
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_bindingtel;
	}

	@Override
	protected void initIntent() {

	}

	@Override
	protected void initComponents() {
		setTitleControlsInfo();
		// Both buttons share this activity as their listener; onClick tells them apart by view id.
		ViewUtil.setViewOnClickListener(this, R.id.btn_code, this);
		ViewUtil.setViewOnClickListener(this, R.id.btn_submit, this);
		TextView txt_oldphone = (TextView) findViewById(R.id.txt_oldphone);
		// 显示原手机号码
		txt_oldphone.setText(getIntent().getStringExtra("phoneNumber"));
	}

	@Override
	protected void loadData() {

	}

	@Override
	public void onClick(View v) {
		// Ids other than the two buttons fall through to default and do nothing.
		switch (v.getId()) {
		case R.id.btn_code:

			getMobileValidCode();
			break;
		case R.id.btn_submit:
			bindTel();
			break;

		default:
			break;
		}

	}

	// 绑定手机
	private void bindTel() {
		// The number and code are only checked for being present here; the number format check
		// exists only in getMobileValidCode, so a badly formed number still reaches the bind
		// request.
		final String newtel = TextViewUtil.getTextString(this, R.id.edt_tel);
		String code = TextViewUtil.getTextString(this, R.id.edt_code);
		if (StringUtil.isInvalid(newtel)) {
			ToastUtil.show(this, "请输入手机号码");
			return;
		}

		if (StringUtil.isInvalid(code)) {
			ToastUtil.show(this, "请输入验证码");
			return;
		}
		// The old number is always sent as null; the one shown in txt_oldphone is not read back.
		String oldtel = null;
		String userId = ConsumerApplication.getInstance().getLoginUserId();
		// With no logged-in user id the method returns silently: no dialog, no request and no
		// toast.
		if (userId != null) {
			showProgressDialog("", "找回密码中，请稍后...");
			ConsumerHttpClientUtil.bindingTel(userId, oldtel, newtel, code,
					new BaseHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String rawJsonResponse, Object response) {
							dismissProgressDialog();
							// Stays false if the reply can't be parsed, so a malformed body takes
							// the error branch below.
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
									// A success reply without its own message gets the fixed
									// toast; one with a message shows that message instead.
									if (strOK == null) {
										ToastUtil.show(BindingTelActivity.this,
												"找回密码成功");
									} else {
										ToastUtil.show(BindingTelActivity.this,
												strOK);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							} else {
								String strErr = null;
								try {
									// The server's error message is shown as is; if reading it
									// throws, the exception is only printed and no toast appears.
									strErr = JSONUtil
											.getErrorCode(rawJsonResponse);
									ToastUtil.show(BindingTelActivity.this,
											strErr);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, String rawJsonData,
								Object errorResponse) {
							// Only the dialog is closed, so a failed request leaves the form as it
							// was with no message.
							dismissProgressDialog();
						}
					});
		}
	}

	/**
	 * Checks the number in two steps, present and then well formed through CommUtil, so each case
	 * gets its own toast before any request is sent.
	 */
	private void getMobileValidCode() {
		String tel = TextViewUtil.getTextString(this, R.id.edt_tel);
		if (StringUtil.isInvalid(tel)) {
			ToastUtil.show(this, "请输入手机号码");
			return;
		}
		if (!CommUtil.isPhoneNumberValid(tel)) {
			ToastUtil.show(this, "请正确输入手机号码");
			return;
		}

		showProgressDialog("", "正在获取手机验证码，请稍候...");

		ConsumerHttpClientUtil.getvalidCode(tel,
				new BaseHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, Object response) {
						dismissProgressDialog();
						// Whatever text the reply carries is toasted in both branches; the match
						// against the sent-code message only adds a console print of the raw JSON.
						String result;
						try {
							result = JSONUtil.getOKCode(rawJsonResponse);
							if (TextUtils
									.equals("手机验证码已发送到您到手机，请注意查看",
											result)) {
								System.out.println("json字段为：" + rawJsonResponse);
								ToastUtil.show(BindingTelActivity.this, result);
							} else {
								ToastUtil.show(BindingTelActivity.this, result);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							Object errorResponse) {
						// As with the bind request, a failed request only closes the dialog.
						dismissProgressDialog();
					}
				});

	}

}
