/*
 * Runs the login screen: checks the phone number and password, hashes the password with MD5Utils
 * and calls ConsumerHttpClientUtil.login. When resultCode is true, the reply is first read with
 * getOKCode; if that yields text it is toasted and login stops there. Only when getOKCode returns
 * null or throws is the "cnf" object parsed into a UserInfoModel, stored as the app's login user,
 * bound to the push channel, and the screen finished. Links open the register and find-password
 * screens, and addExitBroadcastAction is overridden to return false.
 */
package com.android.consumer.activity;

import android.content.IntentFilter;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.consumer.R;
import com.android.consumer.base.ConsumerApplication;
import com.android.consumer.base.ConsumerBaseActivity;
import com.android.consumer.broadcast.PushTestReceiver;
import com.android.consumer.entity.UserInfoModel;
import com.android.consumer.network.BaseHttpResponseHandler;
import com.android.consumer.network.ConsumerHttpClientUtil;
import com.android.consumer.util.CommUtil;
import com.android.consumer.util.IntentUtil;
import com.android.consumer.util.JSONUtil;
import com.android.consumer.util.MD5Utils;
import com.landatro.android.util.TextViewUtil;
import com.landatro.android.util.ToastUtil;
import com.landatro.android.util.ViewUtil;
import com.landatro.javase.lang.StringUtil;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * @Description:登录界面
 */
public class LoginActivity extends ConsumerBaseActivity implements
		View.OnClickListener {
	
	private String userid;

	@Override
	protected String getActivityTitle() {
		return "登录";
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_login222;
	}

	@Override
	protected void initIntent() {
		
	}

	@Override
	protected void initComponents() {
		setTitleControlsInfo();
		ViewUtil.setViewOnClickListener(this, R.id.btn_login, this);
		ViewUtil.setViewOnClickListener(this, R.id.txt_register, this);
		ViewUtil.setViewOnClickListener(this, R.id.txt_find_pwd, this);
		TextView tv = (TextView) findViewById(R.id.txt_find_pwd);
		// Underlines the find-password text so it reads as a link.
		tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}

	@Override
	protected void loadData() {
		
	}
	
	/**
	 * Returns false and leaves the filter untouched.
	 */
	@Override
	public boolean addExitBroadcastAction(IntentFilter intentFilter) {
		return false;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_login:
			login();
			break;
		case R.id.txt_register:
			IntentUtil.goRegisterActivity(this);
			break;
		case R.id.txt_find_pwd:
			IntentUtil.goFindPwdActivity(this);
			break;
		default:
			break;
		}
	}
	
	/**
	 * @Description:登录
	 */
	private void login() {
		String userName = TextViewUtil.getTextString(this, R.id.edt_name);
		String userPwd = TextViewUtil.getTextString(this, R.id.edt_pwd);
		// Same first-failure-wins order as the other forms: empty phone, bad phone format, then
		// empty password.
		if (StringUtil.isInvalid(userName)) {
			ToastUtil.show(this, "请输入手机号码");
		} else if (!CommUtil.isPhoneNumberValid(userName)) {
			ToastUtil.show(this, "请正确输入手机号码");
		} else if (StringUtil.isInvalid(userPwd)) {
			ToastUtil.show(this, "请输入密码");
		} else {
			String md5Pwd = MD5Utils.getMD5(userPwd);
			// 登录接口
			showProgressDialog("", "正在登陆，请稍后...");
			ConsumerHttpClientUtil.login(userName, md5Pwd,
					new BaseHttpResponseHandler() {
						/**
						 * 成功回调
						 */
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String rawJsonResponse, Object response) {
							dismissProgressDialog();
							// Defaults to false so an unparseable reply goes to the error branch.
							boolean code = false;
							try {
								code = JSONUtil.resultCode(rawJsonResponse);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (code) {
								String strOK = null;
								try {
									strOK = JSONUtil.getOKCode(rawJsonResponse);
									ToastUtil.show(LoginActivity.this, strOK);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// Example: a reply whose OK text parses as a message only shows
								// that message and stays on this screen; a reply with no such text
								// (null or a parse error) goes on to read the user object.
								if (strOK == null) {
									try {
										UserInfoModel model = JSONUtil
												.parseObject(
														UserInfoModel.class,
														rawJsonResponse, "cnf");
										// No user object means login is treated as failed and
										// nothing is stored.
										if (model == null) {
											ToastUtil.show(LoginActivity.this,
													"登陆失败");
											return;
										} else {
											// 将登录用户信息保存
											ConsumerApplication.getInstance()
													.setLoginUser(model);
											// Runs after the user is stored, using the same
											// getAa() value the comment screen sends as the user
											// id.
											bindphone(model.getAa());
											ToastUtil.show(LoginActivity.this,
													"登陆成功~");
											finish();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							} else {
								try {
									String strErr = JSONUtil
											.getErrorCode(rawJsonResponse);
									// When the result is false, the server's error text is
									// toasted; if it cannot be parsed, nothing is shown.
									ToastUtil.show(LoginActivity.this, strErr);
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
							// A transport failure closes the dialog and reports login failure, and
							// the screen stays open.
							dismissProgressDialog();
							ToastUtil.show(LoginActivity.this, "登陆失败");
						}
					});
		}
	}
	
	/**
	 * Reads the current PushTestReceiver.CHANNELID and, when it is not the empty string, sends it
	 * with the given user id through getEqf. The reply is only logged and a failure is ignored, so
	 * login completes whatever happens here.
	 */
	public void bindphone(String userid) {
		String channelId=PushTestReceiver.CHANNELID;
		// 有推送通道标识时，将其与用户绑定
		if(!"".equals(channelId)){
			ConsumerHttpClientUtil.getEqf(userid, channelId, new BaseHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String rawJsonResponse, Object response) {
					// The raw reply is written to the debug log under the tag "123"; nothing else
					// uses it.
					Log.d("123", rawJsonResponse);
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, String rawJsonData,
						Object errorResponse) {
					
				}
			});
		}
	}
}
