/*
 * Shows a bottom-anchored, full-width dialog that asks for a password and, on confirm, passes the
 * user id, the account and an MD5 hash of the password to deleteTakeMoneyCount. A successful reply
 * sets the "isSave" flag in the "config" preferences to false, opens AccountBalanceActivity and
 * closes the dialog. A rejected reply shows the server's error text, and a network failure shows a
 * fixed message. The preferences are loaded in onCreate so that the asynchronous response handler
 * can write to them later.
 */
package com.android.consumer.controls.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.consumer.R;
import com.android.consumer.activity.AccountBalanceActivity;
import com.android.consumer.network.BaseHttpResponseHandler;
import com.android.consumer.network.ConsumerHttpClientUtil;
import com.android.consumer.util.JSONUtil;
import com.android.consumer.util.MD5Utils;
import com.landatro.android.util.EditTextUtil;
import com.landatro.android.util.ViewUtil;

import org.apache.http.Header;
import org.json.JSONException;

/***
 * 解绑定支付宝账号
 * ***/
public class DeleteCurrentCountDialog extends Dialog {
	/**
	 * Kept as an Activity rather than a plain Context because show() calls getWindowManager() on
	 * it and the success handler starts an activity from it.
	 */
	private Activity context;
	private String userId, account;
	private SharedPreferences sharedPreferences;
	private static final int MODE_PRIVATE = Context.MODE_PRIVATE;
	
	/**
	 * With this constructor account stays null, and that null is what the confirm handler passes
	 * to deleteTakeMoneyCount.
	 */
	public DeleteCurrentCountDialog(Activity context, String userId) {
		super(context, R.style.base_dialog);
		this.context = context;
		this.userId = userId;
	}
	
	public DeleteCurrentCountDialog(Activity context, String userId, String account){
		super(context, R.style.base_dialog);
		this.context = context;
		this.userId = userId;
		this.account = account;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharedPreferences = context.getSharedPreferences("config", MODE_PRIVATE);
		android.view.WindowManager.LayoutParams lp = getWindow()
				.getAttributes();
		lp.dimAmount = 0.5f; // 0f没有阴影 1f阴影全黑
		lp.gravity = Gravity.BOTTOM;
		lp.width = getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		onWindowAttributesChanged(lp);
		getWindow().setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// requestFeature has to run before setContentView on the next line, because the window
		// rejects feature requests once content has been added.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_delect_money_count);
		getWindow().setWindowAnimations(R.style.AlertListDialogAnimationStyle);
		ViewUtil.setViewOnClickListener(this, R.id.btn_cancel,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
		ViewUtil.setViewOnClickListener(this, R.id.btn_okey, new View.OnClickListener() {
		    private String MD5;
			@Override
			public void onClick(View v) {
				String passworld = EditTextUtil.getTextString(DeleteCurrentCountDialog.this, R.id.edt_passworld);
				// Only this hash, never the typed text, is sent in the request.
				MD5 = MD5Utils.getMD5(passworld);
				if (TextUtils.isEmpty(passworld)){
					Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
				}else {
					// The request is asynchronous, so the dialog stays open until a success reply
					// dismisses it.
					ConsumerHttpClientUtil.deleteTakeMoneyCount(userId, account, MD5, new BaseHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, String responseString, Object response) {
							System.out.print("删除绑定支付宝账号返回的json数据" + responseString);
							try {
								// A JSONException from JSONUtil.code is caught below and only
								// printed, so the user sees no toast in that case.
								if (JSONUtil.code(responseString)) {
									SharedPreferences.Editor edit= sharedPreferences.edit();
									edit.putBoolean("isSave", false);
									// commit writes synchronously, so the flag is stored before
									// the toast and the activity switch.
									edit.commit();
									Toast.makeText(context, "删除绑定账号成功!", Toast.LENGTH_SHORT).show();
									Intent intent=new Intent(context,AccountBalanceActivity.class);
									context.startActivity(intent);
									dismiss();
								} else {
									try {
										// A JSONException here is also only printed, so a
										// malformed error body produces no message.
										String strErr = JSONUtil.getErrorCode(responseString);
										Toast.makeText(context, strErr,Toast.LENGTH_SHORT).show();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errString, Object errorResponse) {
							// Every failure gets the same text whatever the status code, and the
							// dialog stays open so the user can retry.
							Toast.makeText(context, "获取服务器失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});


	}

	@Override
	public void show() {
		super.show();
		// After super.show() the window width is set again from the activity's display, so the
		// dialog spans the full screen width once it is showing.
		Display d = context.getWindowManager().getDefaultDisplay();
		Window window = this.getWindow();
		android.view.WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = d.getWidth();
        window.setAttributes(lp);
	}

}
