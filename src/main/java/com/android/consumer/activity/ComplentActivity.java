/*
 * Lets the logged-in user file a complaint about an order. A radio group sets type to "0" or "1",
 * and the commit button sends the order id from the "aa" extra, the user id, the type and the text
 * in edt_context to the server. A success result toasts and closes the screen. A failed result
 * toasts a failure, followed by the server's error text when one can be read.
 */
package com.android.consumer.activity;

import android.view.View;
import android.widget.RadioGroup;

import com.android.consumer.R;
import com.android.consumer.base.ConsumerApplication;
import com.android.consumer.base.ConsumerBaseActivity;
import com.android.consumer.network.BaseHttpResponseHandler;
import com.android.consumer.network.ConsumerHttpClientUtil;
import com.android.consumer.util.JSONUtil;
import com.landatro.android.util.TextViewUtil;
import com.landatro.android.util.ToastUtil;
import com.landatro.android.util.ViewUtil;

import org.apache.http.Header;

/**
 * 投诉页面
 * 
 */
public class ComplentActivity extends ConsumerBaseActivity implements View.OnClickListener {

	/**
	 * Stays empty until a radio button is checked. complent refuses to submit while it is empty.
	 */
	private String type = "";

	@Override
	protected String getActivityTitle() {
		return "投诉";
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_complent;
	}

	@Override
	protected void initIntent() {
	}

	@Override
	protected void initComponents() {
		setTitleControlsInfo();
		RadioGroup rgType = (RadioGroup) findViewById(R.id.rg_type);
		rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rbn_noenter) {
					type = "0";
				} else if (checkedId == R.id.rbn_nomoney) {
					type = "1";
				}
			}
		});
		ViewUtil.setViewOnClickListener(this, R.id.btn_commit, this);
	}

	@Override
	protected void loadData() {

	}

	@Override
	public void onClick(View v) {
		// The only listener registered here is on btn_commit, so any click submits.
		complent();
	}

	/**
	 * 投诉
	 */
	private void complent() {
		String userId = ConsumerApplication.getInstance().getLoginUserId();
		// With no logged-in user id, the click does nothing at all.
		if (userId != null) {
			if ("".equals(type)) {
				ToastUtil.show(getApplicationContext(), "请选择投诉类别");
			} else {
				String orderid = getIntent().getStringExtra("aa");
				String content = TextViewUtil.getTextString(this, R.id.edt_context);
				showProgressDialog("", "正在提交，请稍后...");
				ConsumerHttpClientUtil.complent(orderid, userId, type, content,
						new BaseHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode, Header[] headers,
									String rawJsonResponse, Object response) {
								dismissProgressDialog();
								// Stays false if resultCode throws, so an unreadable response
								// takes the failure path.
								boolean code = false;
								try {
									code = JSONUtil.resultCode(rawJsonResponse);
								} catch (Exception e) {
									e.printStackTrace();
								}
								if (code) {
									ToastUtil.show(ComplentActivity.this, "投诉成功");
									ComplentActivity.this.finish();
								} else {
									// Shows the generic failure first. The server's error text
									// follows only if getErrorCode succeeds.
									ToastUtil.show(ComplentActivity.this, "投诉失败");
									try {
										String strErr = JSONUtil
												.getErrorCode(rawJsonResponse);
										ToastUtil.show(ComplentActivity.this, strErr);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers,
									Throwable throwable, String rawJsonData,
									Object errorResponse) {
								dismissProgressDialog();
								ToastUtil.show(ComplentActivity.this, "投诉失败");
							}
						});
			}
		}
	}
}
