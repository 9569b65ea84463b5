/*
 * Changes the bound withdrawal account whose kind comes from the "gg" extra: "0" for bank card,
 * "1" for Alipay, "2" for WeChat. The phone field is filled from the "telNumber" preference. The
 * code button validates the phone number, requests an SMS code and starts a 60-second countdown on
 * the button. The save button copies all fields through getTextViewData, checks them in order,
 * hashes the password with MD5 and sends the update with bindCode and ggType. On success it writes
 * the phone, account and name back to the "config" preferences and closes. The fields filled by
 * getTextViewData, and the editor created on save, are read later by the request callback.
 */
package com.android.consumer.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.consumer.R;
import com.android.consumer.base.ConsumerApplication;
import com.android.consumer.base.ConsumerBaseActivity;
import com.android.consumer.entity.UserInfoModel;
import com.android.consumer.network.BaseHttpResponseHandler;
import com.android.consumer.network.ConsumerHttpClientUtil;
import com.android.consumer.util.CommUtil;
import com.android.consumer.util.JSONUtil;
import com.android.consumer.util.MD5Utils;
import com.android.consumer.util.TimeCount;
import com.landatro.android.util.TextViewUtil;
import com.landatro.android.util.ToastUtil;
import com.landatro.android.util.ViewUtil;
import com.landatro.javase.lang.StringUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;

//修改取现账号
public class UpdateTakeMoneyCount extends ConsumerBaseActivity implements View.OnClickListener {
	private Button btn_validcode, btn_sitting_save;

	private EditText et_phone_number, et_bind_number;
	private EditText et_bind_number_name, et_setting_password_again;

	/**
	 * Overwritten from the form by getTextViewData at each save; the success callback reads
	 * telNumber, alipayNumber and alipayName from here.
	 */
	private String telNumber, checkNumber, alipayNumber, alipayName, password, passwordAgain,userId,bindCode;
	private Intent intent;

	LinearLayout llUserinfo;

	/**
	 * A new editor is created on each save, so edits from a save that failed validation are
	 * dropped and never committed.
	 */
	private SharedPreferences.Editor editor;
	private SharedPreferences sp;
	private String text,ggType;
	private SharedPreferences sharedPrefs1;
	/**
	 * Set only once validation passes and are kept between saves.
	 */
	String md5Pwd = null;
	String utf8Name = null;

	@Override
	protected String getActivityTitle() {
		return "修改绑定账号";
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_takemoney_count;
	}

	@Override
	public void onClick(View v) {
		// The edit fields also send clicks here, but they fall to the default case and do nothing.
		switch (v.getId()) {

		//免费获取短信验证码
			case R.id.take_check_code:		    
				getMobileValidCode();
				break;
				
			case R.id.btn_sitting_save:
				saveTakeMoneyAccount();
				break;

			default:
				break;

		}
	}

	@Override
	protected void initComponents() {
		setTitleControlsInfo();
		sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		btn_validcode = (Button) findViewById(R.id.take_check_code);


		ViewUtil.setViewOnClickListener(this, R.id.et_phone_number, this);
		ViewUtil.setViewOnClickListener(this, R.id.take_check_code, this);
		ViewUtil.setViewOnClickListener(this, R.id.btn_sitting_save, this);

		ViewUtil.setViewOnClickListener(this, R.id.et_check_number, this);
		ViewUtil.setViewOnClickListener(this, R.id.et_bind_number, this);
		ViewUtil.setViewOnClickListener(this, R.id.et_bind_number_name, this);
		ViewUtil.setViewOnClickListener(this, R.id.et_setting_password, this);
		ViewUtil.setViewOnClickListener(this, R.id.et_setting_password_again, this);

		// The "gg" extra must be present, since the branches below call equals on it; any value
		// other than "0", "1" or "2" leaves the label and icon as laid out.
		ggType = this.getIntent().getStringExtra("gg");
		bindCode = this.getIntent().getStringExtra("bindCode");
		ImageView iv_type = (ImageView) findViewById(R.id.iv_type);
		TextView tv_count_type = (TextView) findViewById(R.id.tv_count_type);
		if (ggType.equals("0")) {
			tv_count_type.setText("银行卡");
			iv_type.setImageResource(R.drawable.yinlian);
		}else if (ggType.equals("1")) {
			tv_count_type.setText("支付宝");
			iv_type.setImageResource(R.drawable.zhifubao);
		}else if (ggType.equals("2")) {
			tv_count_type.setText("微信");
			iv_type.setImageResource(R.drawable.weoxin);
		}
		btn_sitting_save = (Button) findViewById(R.id.btn_sitting_save);
		btn_sitting_save.setText("修改保存");
		et_setting_password_again = (EditText) findViewById(R.id.et_setting_password_again);
		et_bind_number = (EditText) findViewById(R.id.et_bind_number);
		et_bind_number_name = (EditText) findViewById(R.id.et_bind_number_name);
		et_phone_number = (EditText) findViewById(R.id.et_phone_number);
		// Shows the number saved by the last successful update, or nothing when none has been
		// saved.
		et_phone_number.setText(sp.getString("telNumber", ""));
		intent = new Intent(this, AccountBalanceActivity.class);

	}

	@Override
	protected void loadData() 
	{
	
	}
	
	//获取手机验证码
	private void getMobileValidCode() {
		
		String tel = TextViewUtil.getTextString(this, R.id.et_phone_number);
		
		// The empty check comes before the format check, so empty input gets its own prompt.
		if(StringUtil.isInvalid(tel))
		{
			ToastUtil.show(UpdateTakeMoneyCount.this, "请输入手机号码");
			return;
		}
		
		if(!CommUtil.isPhoneNumberValid(tel))
		{
			ToastUtil.show(UpdateTakeMoneyCount.this, "请正确输入手机号码");
			return;
		}
		//正在获取手机验证码
		showProgressDialog("", "正在获取手机验证码，请稍候...");
		ConsumerHttpClientUtil.getvalidCode(tel, new BaseHttpResponseHandler() 
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers,	String rawJsonResponse, Object response) 
			{
				dismissProgressDialog();
				try 
				{
					String result = JSONUtil.getOKCode(rawJsonResponse);
					// The countdown starts only when the returned message matches this exact text;
					// any other message is just shown as a toast.
					if (TextUtils.equals("手机验证码已发送到您到手机，请注意查看", result)) 
					{
						ToastUtil.show(UpdateTakeMoneyCount.this, result);
						// 60000 ms in total with a 1000 ms tick, so the button counts down for 60
						// seconds.
						new TimeCount(60000, 1000, btn_validcode, Color.parseColor("#F08622")).start();
					} 
					else 
					{
						ToastUtil.show(UpdateTakeMoneyCount.this, result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,	Throwable throwable, String rawJsonData, Object errorResponse) 
			{
				// A failure only closes the dialog, and no message is shown.
				dismissProgressDialog();
			}
		});
		
	}

	//判断输入框是否为空
	private void saveTakeMoneyAccount() 
	{

		editor=sp.edit();
		// This flag is saved only by the commit on the success path, together with the other
		// values.
		editor.putBoolean("isSave", true);

		// Must run before the checks, because they read the fields it fills.
		getTextViewData();

		// The first empty field in this order gets the only toast; for example, a filled phone
		// with an empty code shows "请输入验证码".
		if (TextUtils.isEmpty(telNumber)) 
		{

			Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
		} 
		else if (TextUtils.isEmpty(checkNumber)) 
		{
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
		}
		else if (TextUtils.isEmpty(alipayNumber)) 
		{
			Toast.makeText(this, "请输入支付宝账号", Toast.LENGTH_SHORT).show();
		} 
		else if (TextUtils.isEmpty(alipayName)) 
		{
			Toast.makeText(this, "请输入支付宝姓名", Toast.LENGTH_SHORT).show();
		} 
		else if (TextUtils.isEmpty(password)) 
		{
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
		} 
		else if (TextUtils.isEmpty(passwordAgain)) 
		{
			Toast.makeText(this, "请再次输入密码", Toast.LENGTH_SHORT).show();
		} 
		else if (!password.trim().equals(passwordAgain.trim())) 
		{
			Toast.makeText(this, "两次输入密码不同，请重新输入", Toast.LENGTH_SHORT).show();
			// Only the confirmation field is cleared, and the first password stays in place.
			et_setting_password_again.setText("");
		} 
		else 
		{
			
			try {
				// MD5加密
				md5Pwd = MD5Utils.getMD5(password);
				// getBytes encodes with the platform default charset, and the bytes are then
				// decoded as UTF-8; if this throws, utf8Name keeps its previous value.
				utf8Name = new String(alipayName.getBytes(), "UTF-8");

			}catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		
			UserInfoModel thisUser = ConsumerApplication.getInstance().getLoginUser();
			// Without a logged-in user no request is sent, and nothing is shown.
			if (thisUser != null) 
			{
				userId = thisUser.getAa();
				// No progress dialog surrounds this request, unlike the code request.
				ConsumerHttpClientUtil.updateTakeMoneyCount(bindCode, telNumber,checkNumber, utf8Name,alipayNumber,md5Pwd,ggType, new BaseHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, Object response) 
					{
						try 
						{
							// A true result from JSONUtil.code counts as success; any other result
							// shows the server's error text.
							if(JSONUtil.code(rawJsonResponse))
							{
								// The name is stored under the key "applayName", and this commit
								// also saves the "isSave" flag set earlier.
								editor.putString("telNumber", telNumber).putString("alipayNumber", alipayNumber).putString("applayName", alipayName).commit();
								Toast.makeText(UpdateTakeMoneyCount.this, "修改成功", Toast.LENGTH_SHORT).show();
			                    finish();
							}
							else
							{
								String strErr;
								try {
									strErr = JSONUtil.getErrorCode(rawJsonResponse);
				                	ToastUtil.show(UpdateTakeMoneyCount.this, strErr);
								} catch (JSONException e) {
				                	e.printStackTrace();
				                }
							}
						} catch (JSONException e) 
						{
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							Object errorResponse) {
						// Network or HTTP failure only shows a toast, and the form keeps its
						// input.
						ToastUtil.show(UpdateTakeMoneyCount.this, "联网失败！");

					}
				});
			}
			
		}

	}

	// 获取所有textview和editview的值
	public void getTextViewData() 
	{
		// Reads all six form fields into the instance fields that the save checks and the request
		// use.
		telNumber = TextViewUtil.getTextString(this, R.id.et_phone_number);
		checkNumber = TextViewUtil.getTextString(this, R.id.et_check_number);
		alipayNumber = TextViewUtil.getTextString(this, R.id.et_bind_number);
		alipayName = TextViewUtil.getTextString(this, R.id.et_bind_number_name);
		password = TextViewUtil.getTextString(this, R.id.et_setting_password);
		passwordAgain = TextViewUtil.getTextString(this,R.id.et_setting_password_again);

	}
	
}
