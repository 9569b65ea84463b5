/*
 * Collects a name, phone number and remark for an appointment at the shop given by the "shopId",
 * "userId" and "shopName" extras, then submits them with getOrderService. The submit button
 * checks, in order, that the name is present, that the phone is present, and that
 * CommUtil.isPhoneNumberValid accepts the phone. It shows a toast and stops at the first failure.
 * When JSONUtil.code reports success the screen closes; otherwise the text from
 * JSONUtil.getErrorCode is shown.
 */
package com.android.consumer.activity;

import android.view.View;
import android.widget.Button;

import com.android.consumer.R;
import com.android.consumer.base.ConsumerBaseActivity;
import com.android.consumer.network.BaseHttpResponseHandler;
import com.android.consumer.network.ConsumerHttpClientUtil;
import com.android.consumer.util.CommUtil;
import com.android.consumer.util.JSONUtil;
import com.landatro.android.util.TextViewUtil;
import com.landatro.android.util.ToastUtil;
import com.landatro.javase.lang.StringUtil;

import org.apache.http.Header;
import org.json.JSONException;

public class OrderDetailsActivity extends ConsumerBaseActivity {
	/**
	 * The shop and user ids come from extras once, while the other three fields are re-read from
	 * the form on each click. commitMyOrder reads all of them, so it runs only after the click
	 * handler has set them.
	 */
	private String shopId, userId, phoneNumber, remark, name;

	@Override
	protected String getActivityTitle() {
		return "预约详情";
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_orderdetail;
	}

	@Override
	protected void initComponents() {
		setTitleControlsInfo();
		shopId = getIntent().getStringExtra("shopId");
		userId = getIntent().getStringExtra("userId");
		String shopName = getIntent().getStringExtra("shopName");
		TextViewUtil.setText(OrderDetailsActivity.this, R.id.shopName, shopName);

		Button btn_comit = (Button) findViewById(R.id.btn_commit);
		btn_comit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				phoneNumber = TextViewUtil.getTextString(OrderDetailsActivity.this, R.id.et_phone_number, "");
				remark = TextViewUtil.getTextString(OrderDetailsActivity.this, R.id.et_remark, "");
				name = TextViewUtil.getTextString(OrderDetailsActivity.this, R.id.et_name, "");

				if (StringUtil.isInvalid(name)) {
					ToastUtil.show(OrderDetailsActivity.this, "请输入您的姓名");
					return;
				}

				if (StringUtil.isInvalid(phoneNumber)) {
					ToastUtil.show(OrderDetailsActivity.this, "请输入手机号码");
					return;
				}
				if (!CommUtil.isPhoneNumberValid(phoneNumber)) {
					ToastUtil.show(OrderDetailsActivity.this, "请正确输入手机号码");
					return;
				}
				commitMyOrder();

			}
		});

	}

	protected void commitMyOrder() {
		// Both callbacks dismiss this dialog before doing anything else, so it closes whether the
		// request succeeds or fails.
		showProgressDialog("", "正在加载数据，请稍候...");
		ConsumerHttpClientUtil.getOrderService(shopId, userId, phoneNumber, remark, name, new BaseHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String content, Object object) {
				dismissProgressDialog();
				try {
					if (JSONUtil.code(content)) {
						ToastUtil.show(OrderDetailsActivity.this, "提交申请成功");
						finish();
					} else {
						String strErr = JSONUtil.getErrorCode(content);
						ToastUtil.show(OrderDetailsActivity.this, strErr);
					}
				} catch (JSONException e) {
					// A malformed response is only logged. The dialog is already closed and the
					// screen stays open.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String content, Object object) {
				dismissProgressDialog();
				ToastUtil.show(OrderDetailsActivity.this, "提交失败，请稍后重试");
			}
		});

	}

	@Override
	protected void loadData() {

	}
}
