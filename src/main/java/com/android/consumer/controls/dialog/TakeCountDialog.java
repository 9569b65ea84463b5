/*
 * Shows a bottom-anchored, full-width dialog for withdrawing points. The confirm button checks the
 * entered amount and password, then calls ConsumerHttpClientUtil.takeMoney with the MD5 of the
 * password. On a successful reply it writes the returned balance into the host activity's
 * current_count view and into the "config" preferences under "count_last". The amount limit uses
 * currentCount and the request sends bindCode, and only the four-argument constructor sets both.
 * The preferences handle is opened in onCreate, so the dialog must be created before any reply
 * arrives.
 */
package com.android.consumer.controls.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.android.consumer.R;
import com.android.consumer.entity.CountLeftModel;
import com.android.consumer.network.BaseHttpResponseHandler;
import com.android.consumer.network.ConsumerHttpClientUtil;
import com.android.consumer.util.JSONUtil;
import com.android.consumer.util.MD5Utils;
import com.landatro.android.util.EditTextUtil;
import com.landatro.android.util.ViewUtil;
import com.landatro.javase.util.DataUtil;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * 提现密码对话框
 *
 */
public class TakeCountDialog extends Dialog {

	private Activity context;
	private String bindCode;
	private String userId;
	private SharedPreferences sp;
	/**
	 * Upper bound for the withdrawal amount; an input equal to it is still accepted.
	 */
	private Double currentCount;
	private final static int MODE_PRIVATE = Context.MODE_PRIVATE;
	private String youhuiId;
	private String shopId;

	public TakeCountDialog(Activity context, String userId) {
		super(context, R.style.base_dialog);
		this.context = context;
		this.userId = userId;
	}
	public TakeCountDialog(Activity context, String userId,Double currentCount,String bindCode) {
		super(context, R.style.base_dialog);
		this.context = context;
		this.userId = userId;
		this.currentCount = currentCount;
		this.bindCode=bindCode;
	}
	public TakeCountDialog(Activity context,String shopId, String youhuiId) {
		super(context, R.style.base_dialog);
		this.context = context;
		this.shopId=shopId;
		this.youhuiId=youhuiId;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Opened here because the success callback writes the new balance through this handle.
		sp = context.getSharedPreferences("config", MODE_PRIVATE);
		// Dims the activity behind the dialog to half strength, pins the dialog to the bottom and
		// stretches it to the display width.
		WindowManager.LayoutParams wl = this.getWindow().getAttributes();
		wl.dimAmount = 0.5f;
		wl.gravity = Gravity.BOTTOM;
		wl.width = this.getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		this.onWindowAttributesChanged(wl);
		this.getWindow().setAttributes(wl);
		
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// Must come before setContentView, because Android rejects feature requests once content
		// is set.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_take_money_count);
		
		this.getWindow().setWindowAnimations(
				R.style.AlertListDialogAnimationStyle);
		ViewUtil.setViewOnClickListener(this, R.id.btn_cancel,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
					}
				});

		// Runs the checks in a fixed order: non-null, non-blank amount, whole number, at least
		// 100, at most currentCount, then non-empty password; the first check that fails shows a
		// toast and stops.
		ViewUtil.setViewOnClickListener(this, R.id.btn_okey,
				new View.OnClickListener() {
					private double takeCount;
					private String MD5;

					@Override
					public void onClick(View v) {
						String count = EditTextUtil.getTextString(
								TakeCountDialog.this, R.id.edt_take_count);
						String passworld = EditTextUtil.getTextString(
								TakeCountDialog.this, R.id.edt_passworld);
						// A null field returns silently, with no toast.
						if (count == null || passworld == null) {
							return;
						}
						if (TextUtils.isEmpty(count.trim())) {
							Toast.makeText(context, "请输入提现积分数",
									Toast.LENGTH_SHORT).show();
							return;
						}
						// Text that is not a number parses to the default 0, so for example "abc"
						// becomes 0 and fails the minimum check.
						Double input=DataUtil.getDouble(count, 0);
						MD5 = MD5Utils.getMD5(passworld);

						takeCount = DataUtil.getDouble(count, 0);
						// 判断输入的是否为整数 或者小数的整数 数值平台不接受提交 小数点有多位的情况
						double floor = Math.floor(takeCount);
						// Rejects fractions: "150.5" has floor 150 and a remainder of 0.5, so it
						// is refused, while "200" leaves 0 and passes; the 1E-9 tolerance absorbs
						// floating-point noise.
						if ((takeCount - floor) >= 1E-9) {
							Toast.makeText(context, "提现金额必须为整数！",
									Toast.LENGTH_SHORT).show();
							return;
							}
						// With currentCount 500, inputs from 100 to 500 pass, 99 fails here and
						// 600 fails the next check.
						if (input<100) {
							Toast.makeText(context, "提现金额最小为100",
									Toast.LENGTH_SHORT).show();
							return;
						} 

						if (input > currentCount) {
							Toast.makeText(context, "输入积分应小于当前积分",
									Toast.LENGTH_SHORT).show();
							return;

						}
						// The password is hashed earlier but checked only after the amount, so an
						// amount error is reported first.
						if (TextUtils.isEmpty(passworld)) {
							Toast.makeText(context, "请输入密码",
									Toast.LENGTH_SHORT).show();
							return;
						}
						// context调用提现Service
						ConsumerHttpClientUtil.takeMoney(userId,
								takeCount, MD5,bindCode, new BaseHttpResponseHandler() {
									@Override
									public void onSuccess(int statusCode,
											Header[] headers, String content,
											Object object) {
										try {
											// JSONUtil.code decides success; otherwise the text
											// from getErrorCode is shown and the dialog stays open
											// for another try.
											if (JSONUtil.code(content)) {
												CountLeftModel countLeftModels = JSONUtil
														.parseObject(
																CountLeftModel.class,
																content, null);
												if (countLeftModels == null) {
													Toast.makeText(context,
															"数据为空",
															Toast.LENGTH_SHORT)
															.show();
												} else {

													String count_last = countLeftModels
															.getAa();
													Toast.makeText(context,
															"提现成功！",
															Toast.LENGTH_SHORT)
															.show();

													// 设置当前积分数——————
													TextView current_count = (TextView) context
															.findViewById(R.id.current_count);// 当前积分
													current_count
															.setText(count_last);
													SharedPreferences.Editor editor = sp
															.edit();
													editor.putString(
															"count_last",
															count_last);
													// commit writes synchronously, so the stored balance
													// is current before the dialog closes.
													editor.commit();
												}
												// Closes after any successful code, including when
												// the model could not be parsed.
												dismiss();
											} else {
												try {
													String strErr = JSONUtil
															.getErrorCode(content);
													Toast.makeText(context,
															strErr,
															Toast.LENGTH_SHORT)
															.show();
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

									@Override
									public void onFailure(int statusCode,
											Header[] headers, Throwable error,
											String content, Object object) {
										// Transport failures only show a toast and leave the
										// dialog open.
										Toast.makeText(context, "获取服务器失败",
												Toast.LENGTH_SHORT).show();
									}
								});
					}

				});
	}
	
	
	

	@Override
	public void show() {
		// Re-applies the full screen width once the window is shown.
		super.show();
		Display d = context.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		Window window = this.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = d.getWidth(); // 宽度设置为屏幕宽度
		window.setAttributes(lp);
		
		
	}
}
