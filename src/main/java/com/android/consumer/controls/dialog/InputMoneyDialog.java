/*
 * Shows a centered, full-width dialog where the user types a payment amount. On confirm, a valid
 * non-zero amount is passed along with the stored shopId, youhuiId, payType and discount to
 * IntentUtil.goOrderPayActivity, and the dialog closes. Whichever constructor is chosen decides
 * which of those fields are set, and the rest are passed on as null. isNumeric is a separate
 * static helper that checks whether a string is made only of digits.
 */
package com.android.consumer.controls.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.android.consumer.R;
import com.android.consumer.util.IntentUtil;
import com.android.consumer.util.ToastUtil;
import com.landatro.android.util.EditTextUtil;
import com.landatro.android.util.ViewUtil;
import com.landatro.javase.lang.StringUtil;
import com.landatro.javase.util.DataUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputMoneyDialog extends Dialog {
	private Activity context;
	private String shopId;
	private String youhuiId;
	private String discount;
	private Integer payType;
	
	/**
	 * Only the context is set here, so shopId, youhuiId, payType and discount all reach
	 * goOrderPayActivity as null.
	 */
	public InputMoneyDialog(Activity context) {
		super(context, R.style.base_dialog);
		this.context = context;
	}
	
	public InputMoneyDialog(Activity context,String shopId,String youhuiId,Integer payType,String discount) {
		super(context, R.style.base_dialog);
		this.context = context;
		this.shopId = shopId;
		this.payType = payType;
		this.youhuiId = youhuiId;
		this.discount = discount;
	}
	/**
	 * payType stays null with this constructor.
	 */
	public InputMoneyDialog(Activity context,String shopId,String youhuiId,String discount) {
		super(context, R.style.base_dialog);
		this.context = context;
		this.shopId = shopId;
		this.youhuiId = youhuiId;
		this.discount = discount;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		android.view.WindowManager.LayoutParams lp = getWindow()
				.getAttributes();
		lp.dimAmount = 0.5f; // 0f没有阴影 1f阴影全黑
		lp.gravity = Gravity.CENTER;
		lp.width = getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		onWindowAttributesChanged(lp);
		getWindow().setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// This call must come before setContentView, because feature requests are refused once
		// content has been added.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dialog_input_money);
		getWindow().setWindowAnimations(R.style.AlertListDialogAnimationStyle);

		ViewUtil.setViewOnClickListener(this, R.id.btn_cancel,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
		ViewUtil.setViewOnClickListener(this, R.id.btn_okey,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String money = EditTextUtil.getTextString(InputMoneyDialog.this, R.id.edt);
						// The checks run in order: input that StringUtil.isInvalid rejects gets
						// the enter-amount toast, then input that DataUtil.getDouble reads as 0
						// gets the cannot-be-zero toast, and only input that passes both
						// navigates.
						if(StringUtil.isInvalid(money)){
							ToastUtil.showToast(context, "请您输入支付金额");
						} else if(DataUtil.getDouble(money, 0) == 0){
							ToastUtil.showToast(context, "支付金额不能为0");
						} else{
							IntentUtil.goOrderPayActivity(context, money, shopId, youhuiId,payType,discount);
							// The dialog is dismissed only on this path; after either toast it
							// stays open so the user can correct the amount.
							dismiss();
						}
						
					}
				});

	}
	/**
	 * 判断是否只由数字组成（空字符串也返回true）
	 * @param str 传入的字符串
	 * @return 只含数字返回true,否则返回false
	 */
	public static boolean isNumeric(String str) {
		// With matches() the whole string must be digits, so "120" gives true and "12.5" gives
		// false because of the dot, while "" gives true because * allows zero digits.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}
	@Override
	public void show() {
		super.show();
		// The width is reapplied after super.show() from the activity's display, matching the
		// full-width setting made in onCreate.
		Display d = context.getWindowManager().getDefaultDisplay();
		Window window = this.getWindow();
		android.view.WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = d.getWidth();
        window.setAttributes(lp);
	}

}
