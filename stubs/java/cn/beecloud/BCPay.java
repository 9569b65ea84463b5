// Stand-in for the BeeCloud payment SDK's BCPay: reaches no payment channel and answers every request unpaid ("FAIL"); only a test's setTestResult changes that.
package cn.beecloud;

import java.util.Map;
import java.util.UUID;

import android.content.Context;
import android.content.pm.PackageManager;

import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCPayResult;
import cn.beecloud.entity.BCReqParams;

public class BCPay {

	public static class PayParams {
		public BCReqParams.BCChannelTypes channelType;
		public String billTitle;
		/** In fen. */
		public Integer billTotalFee;
		public String billNum;
		public Map<String, String> optional;
	}

	private static BCPay instance;
	private static Context wechatContext;
	private static volatile String testResult;
	private static volatile PayParams lastRequest;

	private BCPay() {
	}

	public static synchronized BCPay getInstance(Context context) {
		if (instance == null) {
			instance = new BCPay();
		}
		return instance;
	}

	public static synchronized void clear() {
		instance = null;
	}

	public static void initWechatPay(Context context, String wechatAppId) {
		wechatContext = context.getApplicationContext();
	}

	public static void detachWechat() {
		wechatContext = null;
	}

	public static void detachBaiduPay() {
	}

	/** Whether the WeChat app is installed (asked of the package manager; false before initWechatPay). */
	public static boolean isWXAppInstalledAndSupported() {
		if (wechatContext == null) {
			return false;
		}
		try {
			wechatContext.getPackageManager().getPackageInfo("com.tencent.mm", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isWXPaySupported() {
		return isWXAppInstalledAndSupported();
	}

	/**
	 * Test hook, called by no app code: the result ("SUCCESS", "CANCEL", "FAIL", "UNKNOWN") the
	 * following requests answer with; null (the default) answers unpaid ("FAIL").
	 */
	public static void setTestResult(String result) {
		testResult = result;
	}

	/** Test hook, called by no app code: the last payment request made (channel, bill and amount in fen). */
	public static PayParams getLastRequest() {
		return lastRequest;
	}

	/** Calls back on a new thread with the outcome: unpaid unless a test set another result. */
	public void reqPaymentAsync(PayParams params, final BCCallback callback) {
		lastRequest = params;
		String result = testResult == null ? "FAIL" : testResult;
		final BCPayResult payResult = "SUCCESS".equals(result)
				? new BCPayResult(result, 0, "OK", "", UUID.randomUUID().toString())
				: new BCPayResult(result, -1, "支付未完成", "未接入" + params.channelType + "支付渠道",
						UUID.randomUUID().toString());
		new Thread(new Runnable() {
			@Override
			public void run() {
				callback.done(payResult);
			}
		}).start();
	}

	public void reqAliPaymentAsync(String billTitle, Integer billTotalFee, String billNum,
			Map<String, String> optional, BCCallback callback) {
		reqPaymentAsync(params(BCReqParams.BCChannelTypes.ALI_APP, billTitle, billTotalFee, billNum, optional),
				callback);
	}

	public void reqWXPaymentAsync(String billTitle, Integer billTotalFee, String billNum,
			Map<String, String> optional, BCCallback callback) {
		reqPaymentAsync(params(BCReqParams.BCChannelTypes.WX_APP, billTitle, billTotalFee, billNum, optional),
				callback);
	}

	private static PayParams params(BCReqParams.BCChannelTypes channelType, String billTitle,
			Integer billTotalFee, String billNum, Map<String, String> optional) {
		PayParams params = new PayParams();
		params.channelType = channelType;
		params.billTitle = billTitle;
		params.billTotalFee = billTotalFee;
		params.billNum = billNum;
		params.optional = optional;
		return params;
	}
}
