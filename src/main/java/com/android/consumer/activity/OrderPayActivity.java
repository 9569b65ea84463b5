/*
 * Shows the amount due for an order and submits it either as an online payment or as an offline
 * order. On screen, the total can be reduced by the discount from the intent, an amount excluded
 * from the discount, and points the user enters, and text watchers recompute the shown total as
 * the user types. The pay button checks these values and sends them to the server: createUpOrder
 * for online payment, whose server reply starts the payment through PayService, or order for
 * offline payment, which opens the order check screen. Results come back through bcCallback, which
 * can ask mHandler to offer installing the UnionPay plugin.
 */
package com.android.consumer.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.beecloud.BCPay;
import cn.beecloud.BeeCloud;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;

import com.android.consumer.R;
import com.android.consumer.base.ConsumerApplication;
import com.android.consumer.base.ConsumerBaseActivity;
import com.android.consumer.entity.AccountRemainModel;
import com.android.consumer.entity.OrderPayModel;
import com.android.consumer.network.BaseHttpResponseHandler;
import com.android.consumer.network.ConsumerHttpClientUtil;
import com.android.consumer.service.PayService;
import com.android.consumer.util.IntentUtil;
import com.android.consumer.util.JSONUtil;
import com.landatro.android.util.TextViewUtil;
import com.landatro.android.util.ToastUtil;
import com.landatro.android.util.ViewUtil;
import com.landatro.javase.lang.StringUtil;
import com.landatro.javase.util.DataUtil;
import com.unionpay.UPPayAssistEx;

import java.math.BigDecimal;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单付款界面
 */
public class OrderPayActivity extends ConsumerBaseActivity {
	/**
	 * Points balance from getAccountRemain's response; it stays 0 until that reply arrives, so
	 * before then any positive points entry fails the balance check.
	 */
	private double accountRemain;
	private EditText edt_use;
	private LinearLayout ll_zhifubao, ll_weixin, ll_yinlian;
	private CheckBox check_zhifubao, check_weixin, check_yinlian;
	/**
	 * Set only when a payment row is selected and left unchanged when that row is unchecked;
	 * checkPayType reads the checkboxes, not this field, to decide whether a method is chosen.
	 */
	private Integer payMode;
	private TextView txt_price, txt_price22;
	private double money = 0D;// 总金额
	/**
	 * Discounted total before excluded amount and points; the points watcher and both submit paths
	 * use it as the upper limit for points.
	 */
	double actualPayment = 0D;// 实付
	private String shopId = "";
	private String youhuiId = "";
	private String discount = "";
	private EditText edtunpromotions;// 不参与优惠金额
	private LinearLayout ui_payType;// 如果是立即支付时，选择支付方式的,
									// 如果是线下支付，订单提交后支付，则隐藏，
	private Integer payType;// 支付类型，1为线上支付
	/**
	 * Set from payAmount just before the online request so that the success callback can convert
	 * it to fen after the asynchronous reply.
	 */
	private double payOnline;		//若为线上支付需要传至服务器的金额
	/**
	 * Multiplier applied to the part of money that takes the discount: 1 when there is no
	 * discount, otherwise the intent's discount divided by 10.
	 */
	private double currentdiscount;
	@Override
	protected String getActivityTitle() {
		return "支付订单";
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_order_pay;
	}

	@Override
	protected void initIntent() {
		// Any parse failure is only printed, so the fields keep the values they had reached, for
		// example money stays 0 if reading it failed.
		try {
			money = DataUtil.getDouble(this.getIntent().getStringExtra("money"), 0D);
			shopId = this.getIntent().getStringExtra("shopId");
			youhuiId = this.getIntent().getStringExtra("youhuiId");
			payType = this.getIntent().getIntExtra("payType", 0);
			discount = this.getIntent().getStringExtra("discount");
			// A discount of "无" means no discount, so the payable amount equals money and the
			// factor is 1.
			if ("无".equals(discount)) {
				actualPayment = money;//实付就是money
				currentdiscount = 1;
			} else {
				// The discount is given in tenths: money 100 with discount "8.5" gives 100 * 8.5 /
				// 10 = 85.0, and currentdiscount becomes 0.85.
				actualPayment = money * DataUtil.getDouble(discount, 0D)/10;
				actualPayment = getTwoScore(actualPayment);
				currentdiscount = DataUtil.getDouble(discount, 0D)/10 ;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initComponents() {
		setTitleControlsInfo();
		// The payment SDK is set up here, before any listener can start a payment, because
		// PayService.pay depends on it being configured.
		BeeCloud.setAppIdAndSecret("YOUR_BEECLOUD_APP_ID",
				"YOUR_BEECLOUD_APP_SECRET");

		BCPay.initWechatPay(this, "YOUR_WECHAT_APP_ID");
		ll_zhifubao = (LinearLayout) findViewById(R.id.ll_zhifubao);
		ll_zhifubao.setOnClickListener(new ZFBOnClickListener());
		ll_weixin = (LinearLayout) findViewById(R.id.ll_weixin);
		ll_weixin.setOnClickListener(new WXOnclickListener());
		ll_yinlian = (LinearLayout) findViewById(R.id.ll_yinlian);
		txt_price = (TextView) findViewById(R.id.txt_price);
		txt_price22 = (TextView) findViewById(R.id.txt_price22);

		ll_yinlian.setOnClickListener(new YLOnClickListener());
		check_zhifubao = (CheckBox) findViewById(R.id.check_zhifubao);
		check_weixin = (CheckBox) findViewById(R.id.check_weixin);
		check_yinlian = (CheckBox) findViewById(R.id.check_yinlian);
		ui_payType = (LinearLayout) findViewById(R.id.ui_payType);
		// These labels show the starting values from initIntent; the watchers later overwrite
		// txt_price and txt_price22 with the recalculated amount.
		TextViewUtil.setText(this, R.id.txt_price, "本次订单应支付金额：" + money +"元");
		TextViewUtil.setText(this, R.id.txt_price1, "本次实际支付金额为：" + actualPayment +"元");
		TextViewUtil.setText(this, R.id.txt_price22, "订单总额：" + actualPayment +"元");
		TextViewUtil.setText(this, R.id.txt_price_tip, "折扣：" + discount +"折");
		edt_use = (EditText) findViewById(R.id.edt_use);
		edtunpromotions = (EditText) findViewById(R.id.edt_unpromotions);
		// Recomputes the total whenever the excluded amount changes, reading the current points
		// entry from edt_use.
		edtunpromotions.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					double jifen = DataUtil.getDouble(edt_use.getText().toString(), 0D);
					double unpromotions = DataUtil.getDouble(s.toString(), 0D);
					if (DataUtil.getDouble(s.toString(), 0D) <= money) {
						edtunpromotions.setEnabled(true);
						// Only the part outside the excluded amount is discounted. With money 100,
						// factor 0.85, excluded 20 and points 5: (100 - 20) * 0.85 + 20 - 5 = 83,
						// rounded by getTwoScore to 83.0.
						double amount = (money-unpromotions) * currentdiscount + unpromotions - jifen;
						amount = getTwoScore(amount);
						txt_price.setText("本次订单应支付金额：" + amount +"元");
						txt_price22.setText("订单总额：" + amount +"元");
					} else {
						Toast.makeText(OrderPayActivity.this, "不参与优惠金额过大", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Same calculation as the watcher above, but it is triggered by the points field and reads
		// the excluded amount from edtunpromotions.
		edt_use.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					double unpromotions = DataUtil.getDouble(edtunpromotions.getText().toString(), 0D);
					// Points above actualPayment only show a toast, and the displayed total keeps
					// its previous value.
					if (DataUtil.getDouble(s.toString(), 0D) <= actualPayment ) {
						double amount = (money-unpromotions) * currentdiscount + unpromotions - DataUtil.getDouble(s.toString(), 0D);
						amount = getTwoScore(amount);
						txt_price.setText("本次订单应支付金额：" + amount +"元");
						txt_price22.setText("订单总额：" + amount +"元");
					} else {
						Toast.makeText(OrderPayActivity.this, "抵扣金额不得大于应付金额", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// The focus listener clears the points field when it gets focus and sets the same text
		// again when focus leaves, and each setText also runs the watcher above.
		edt_use.setOnFocusChangeListener(new editTextListener());
		
				
		// The excluded amount is checked first and returns early when it exceeds money, so neither
		// submit path runs with such a value.
		ViewUtil.setViewOnClickListener(this, R.id.btn_pay,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							double unpromotions = DataUtil.getDouble(edtunpromotions.getText().toString(), 0D);
							if (unpromotions>money) {
								Toast.makeText(OrderPayActivity.this, "不参与优惠金额应小于支付总额", Toast.LENGTH_SHORT).show();	
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// payType 1 means online payment and needs a checked payment row; any
						// other value, including the default 0, places an offline order.
						if (1 == payType) {
							if (checkPayType()) {
								createUpOrder();
							} else {
								Toast.makeText(OrderPayActivity.this, "选择支付方式", Toast.LENGTH_SHORT).show();
							}
						} else {
							order();
						}
					}
				});
		// The payment-method section is shown only for online payment.
		if (1 == payType) {
			ui_payType.setVisibility(View.VISIBLE);
		}
	}

	// 产生在线支付订单
	private void createUpOrder() {
		// Nothing happens when no user is logged in. Otherwise it runs the same checks as order(),
		// then sends the order with payMode and, on a successful reply, starts the SDK payment.
		try {
			String userId = ConsumerApplication.getInstance().getLoginUserId();
			if (userId != null) {
				String jifen = TextViewUtil.getTextString(this, R.id.edt_use);
				double jifenValue = DataUtil.getDouble(jifen,0D);
				String unpromotions = TextViewUtil.getTextString(this, R.id.edt_unpromotions);
				double unpromotionsValue = DataUtil.getDouble(unpromotions, 0D);
				// The same formula the watchers use, recomputed from the fields here and not taken
				// from the displayed text.
				double payAmount = (money-unpromotionsValue)*currentdiscount+unpromotionsValue-jifenValue;
				payAmount = getTwoScore(payAmount);
				// Checks run in this order, and only the first failing one shows a toast: empty
				// entry, above the balance, not all digits, above actualPayment.
				if (StringUtil.isInvalid(jifen)) {
					Toast.makeText(OrderPayActivity.this, "请输入使用积分", Toast.LENGTH_SHORT).show();
				} else if (jifenValue > accountRemain) {
					Toast.makeText(OrderPayActivity.this, "使用积分应小于账户积分余额", Toast.LENGTH_SHORT).show();
				} else if(!isNumeric(jifen)){
					Toast.makeText(this, "使用积分必须为整数", Toast.LENGTH_SHORT).show();
				}else if(jifenValue > actualPayment){
					Toast.makeText(OrderPayActivity.this, "使用积分应小于应付金额", Toast.LENGTH_SHORT).show();
				} else {
					// A missing coupon id, or the text "null", is sent as an empty string.
					if (youhuiId == null || "null".equals(youhuiId)) {
						youhuiId = "";
					}
					// Stored in a field so that the response handler below, which runs later, can
					// read the amount it must charge.
					payOnline = payAmount;
					showProgressDialog("", "正在提交，请稍后...");
					// Numbers are sent as text through string concatenation, so a null payMode is
					// sent as "null".
					ConsumerHttpClientUtil.upOrder(userId, shopId, youhuiId, money + "", jifen + "",  payAmount + "", payMode+"",unpromotionsValue+"",
							new BaseHttpResponseHandler() {

								@Override
								public void onSuccess(int statusCode,Header[] headers,String rawJsonResponse,	Object response) {
									dismissProgressDialog();
									boolean code = false;
									try {
										code = JSONUtil.resultCode(rawJsonResponse);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									if (code) {
										try {
											OrderPayModel model = JSONUtil.parseObject(OrderPayModel.class,rawJsonResponse, "rdf");
											JSONObject body = new JSONObject(rawJsonResponse);
											JSONObject datasObj = body.getJSONObject("data");
											// The payment number comes from data.pay in the raw
											// JSON, separately from the model parsed under the
											// "rdf" key; if either read fails, the JSON exception
											// is printed and no payment starts.
											String payNo = datasObj.getString("pay");
											if (model != null) {
												// 支付金额，单位为分
												 int amountInFen = (int) Math.round(payOnline*100);
												 PayService.pay(OrderPayActivity.this, model, amountInFen, payNo, payMode, OrderPayActivity.this, bcCallback);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									} else {
										try {
											String strErr = JSONUtil.getErrorInfo(rawJsonResponse);
											ToastUtil.show(OrderPayActivity.this, strErr);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}

								@Override
								public void onFailure(int statusCode,Header[] headers,Throwable throwable,String rawJsonData,Object errorResponse) {
									dismissProgressDialog();
									ToastUtil.show(OrderPayActivity.this,"加载数据失败!");
								}
							});
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 是否已选择支付方式
	private Boolean checkPayType(){
		// True when at least one of the three boxes is checked; the row listeners keep at most one
		// checked.
		if (!check_zhifubao.isChecked() && !check_weixin.isChecked() && !check_yinlian.isChecked()) {
			return false;
		} else {
			return true;
		}
	}
	@Override
	protected void loadData() {
		getAccountRemain();
	}

	/**
	 * Matches only digits, so "5.5" or "-1" fails; the empty string would match, but callers
	 * reject empty input before calling this.
	 */
	public static boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	private class ZFBOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Clicking a checked row only unchecks it; clicking an unchecked row selects its mode
			// and unchecks the other two, so the rows work as a single choice.
			if (check_zhifubao.isChecked()) {
				check_zhifubao.setChecked(false);
			} else {
				payMode = 1;
				check_zhifubao.setChecked(true);
				check_weixin.setChecked(false);
				check_yinlian.setChecked(false);
			}

		}
	}

	private class WXOnclickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (check_weixin.isChecked()) {
				check_weixin.setChecked(false);
			} else {
				payMode = 2;
				check_zhifubao.setChecked(false);
				check_weixin.setChecked(true);
				check_yinlian.setChecked(false);
			}
		}
	}

	private class YLOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (check_yinlian.isChecked()) {
				check_yinlian.setChecked(false);
			} else {
				payMode = 0;//支付方式：0为银联，1为支付宝，2为微信
				check_zhifubao.setChecked(false);
				check_weixin.setChecked(false);
				check_yinlian.setChecked(true);
			}
		}
	}

	// 设置小数点后两位
	public Double getTwoScore(Double d){
		// new BigDecimal(double) keeps the exact binary value and HALF_UP rounds it to two
		// decimals, so 0.125 gives 0.13 and 83.004 gives 83.0.
		BigDecimal b = new BigDecimal(d);
		return b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	// 线下支付
	private void order() {
		// Offline path, with the same validation as createUpOrder but no payment method and no
		// payOnline, because no payment is made in the app.
		try {
			String userId = ConsumerApplication.getInstance().getLoginUserId();
			if (userId != null) {
				String jifen = TextViewUtil.getTextString(this, R.id.edt_use);
				double unpromotions = DataUtil.getDouble(TextViewUtil.getTextString(OrderPayActivity.this, R.id.edt_unpromotions), 0D);
				double jifenValue = DataUtil.getDouble(jifen,0D);
				double payAmount = (money-unpromotions)*currentdiscount+unpromotions-jifenValue;
				payAmount = getTwoScore(payAmount);
				if (StringUtil.isInvalid(jifen)) {
					Toast.makeText(OrderPayActivity.this, "请输入使用积分", Toast.LENGTH_SHORT).show();
				} else if (jifenValue > accountRemain) {
					Toast.makeText(OrderPayActivity.this, "使用积分应小于账户积分余额", Toast.LENGTH_SHORT).show();
				} else if(!isNumeric(jifen)){
					Toast.makeText(this, "使用积分必须为整数", Toast.LENGTH_SHORT).show();
				} else if(jifenValue > actualPayment){
					Toast.makeText(OrderPayActivity.this, "使用积分应小于应付金额", Toast.LENGTH_SHORT).show();
				} else {
					if (youhuiId == null || "null".equals(youhuiId)) {
						youhuiId = "";
					}
					showProgressDialog("", "正在提交，请稍后...");
					// The server's success message is shown first, and the confirmation screen
					// opens only when that message and the "rdf" model can both be read.
					ConsumerHttpClientUtil.order(userId, shopId, youhuiId, money + "", jifen + "", payAmount+"",unpromotions+"",
							new BaseHttpResponseHandler() {

								@Override
								public void onSuccess(int statusCode,Header[] headers,String rawJsonResponse,Object response) {
									dismissProgressDialog();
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
											ToastUtil.show(OrderPayActivity.this, strOK);
										} catch (JSONException e) {
											e.printStackTrace();
										}
										if (strOK != null) {
											try {
												OrderPayModel model = JSONUtil.parseObject(OrderPayModel.class,rawJsonResponse, "rdf");
												if (model != null) {
													// Opens the order check screen with this code and
													// the parsed model, then finishes this activity so
													// that Back does not return to the payment form.
													showConfirmOrder("1111",model);
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
										
									} else {
										try {
											// The failure branch reads getErrorCode here, while
											// createUpOrder reads getErrorInfo in the same case.
											String strErr = JSONUtil.getErrorCode(rawJsonResponse);
											ToastUtil.show(OrderPayActivity.this,strErr);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}

								private void showConfirmOrder(String code,OrderPayModel model) {
									IntentUtil.goOrderPayCheckActivity(
											OrderPayActivity.this, code,model);
									OrderPayActivity.this.finish();
								}

								@Override
								public void onFailure(int statusCode,Header[] headers,Throwable throwable,String rawJsonData,Object errorResponse) {
									dismissProgressDialog();
									ToastUtil.show(OrderPayActivity.this,"加载数据失败!");
								}
							});
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Loaded from loadData; with no logged-in user the request is skipped and accountRemain stays
	 * 0.
	 */
	private void getAccountRemain() {
		String userId = ConsumerApplication.getInstance().getLoginUserId();
		if (userId != null) {
			showProgressDialog("", "加载中，请稍后...");
			ConsumerHttpClientUtil.getUserAccountRemain(userId,
					new BaseHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode,
								Header[] headers, String rawJsonResponse,
								Object response) {
							dismissProgressDialog();
							try {
								AccountRemainModel model = JSONUtil.parseObject(
										AccountRemainModel.class,
										rawJsonResponse, null);
								show(model);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						private void show(AccountRemainModel model) {
							if (model != null) {
								TextViewUtil.setText(OrderPayActivity.this,
										R.id.txt_credits, "您的账户余额为:  "
												+ model.getAa());
								// Fills accountRemain from the same value that is displayed, so
								// the points check in both submit paths compares against the
								// balance the user sees.
								accountRemain = DataUtil.getDouble(model.getAa(), 0D);
							}
						}
						@Override
						public void onFailure(int statusCode,
								Header[] headers, Throwable throwable,
								String rawJsonData, Object errorResponse) {
							dismissProgressDialog();
						}
					});
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the SDK's payment state and its WeChat and Baidu pay bindings when the screen
		// is destroyed.
		BCPay.clear();
		BCPay.detachWechat();
		BCPay.detachBaiduPay();
	}
	//支付回调
	BCCallback bcCallback = new BCCallback() { @Override
	public void done(BCResult bcResult) {
		// The result is handed to the UI thread with runOnUiThread, because toasts and the dialog
		// must run on the main thread whichever thread calls done.
		final BCPayResult bcPayResult = (BCPayResult) bcResult;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String result = bcPayResult.getResult();
				// Each known result string gets its own toast, and any other value falls through
				// to a generic message.
				if(result.equals("SUCCESS")) {
					Toast.makeText(OrderPayActivity.this, "用户支付成功", Toast.LENGTH_LONG).show();
				} else if(result.equals("CANCEL")) {
					Toast.makeText(OrderPayActivity.this, "用户取消支付", Toast.LENGTH_LONG).show();
				} else if(result.equals("FAIL")) {
					String toastMsg =  "支付失败, 原因: " + 
							bcPayResult.getErrCode() + " # " + bcPayResult
									.getErrMsg() + " # " + bcPayResult.getDetailInfo();
					
					// A PAY_FACTOR_NOT_SET error whose detail starts with the Alipay parameter
					// text replaces the generic failure text with a fixed notice.
					if (bcPayResult.getErrMsg().equals("PAY_FACTOR_NOT_SET")
							&& bcPayResult.getDetailInfo().startsWith("支付宝参数")) {
						toastMsg = "支付失败：由于支付宝政策原因，故不再提供支付宝支付的测试功能，给您带来的不便，敬请谅解";
					}
					
					Toast.makeText(OrderPayActivity.this, toastMsg, Toast.LENGTH_LONG).show();
					
					// A missing or outdated payment plugin posts message 1 to mHandler, which asks
					// whether to install it.
					if (bcPayResult.getErrMsg().equals("FAIL_PLUGIN_NOT_INSTALLED") 
							|| bcPayResult.getErrMsg().equals("FAIL_PLUGIN_NEED_UPGRADE") ) {
						Message msg = mHandler.obtainMessage();
						msg.what = 1;
						mHandler.sendMessage(msg);
					}
						
				} else if (result.equals("UNKNOWN")) {
					Toast.makeText(OrderPayActivity.this, "订单状态未知", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(OrderPayActivity.this, "invalid return", Toast.LENGTH_LONG).show();
				}
			}
		});
	} };
	/**
	 * Handles only message 1 and returns true for every message, so no other handler runs.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 1) {
				AlertDialog.Builder builder = new AlertDialog.Builder(OrderPayActivity.this);
				builder.setTitle("提示");
				builder.setMessage("完成支付需要安装或者升级银联支付控件，是否安装？");
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The button labelled confirm, set through setNegativeButton, starts the
						// UnionPay plugin install; the other button only closes the dialog.
						UPPayAssistEx.installUPPayPlugin(OrderPayActivity.this);
						dialog.dismiss();
					}
				});
				builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
			return true;
		}
	});

	class editTextListener implements View.OnFocusChangeListener {
		 
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Casts without checking, so this listener must only be attached to an EditText, as it
			// is for edt_use.
			EditText textView = (EditText) v;
			 
			if (hasFocus) { // 获取焦点
				// Clearing the field on focus runs the points watcher with empty text, which
				// resets the shown total to the amount with no points.
				textView.setText("");
			} else { // 失去焦点
				String text = textView.getText().toString();
				// Setting the same text again makes the watcher recompute and redisplay the total
				// for the entered points when the field loses focus.
				textView.setText(text);
			}
			 
		}
	}
}
