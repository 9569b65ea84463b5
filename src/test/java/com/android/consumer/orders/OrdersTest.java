/*
 * Robolectric tests of the order flows against the stub server. The flows are online payment
 * through BCPay, offline payment with a QR check screen, order list and detail with cancel, and
 * table booking with list, push-style open and delete. The host activity serves as launch context,
 * and the statically imported helpers startNext, type and text build the next screen and read or
 * fill views. After each action the tests assert both screen text and server tables. The qr helper
 * decodes the code drawn on a screen, and call makes requests to the server directly.
 */
package com.android.consumer.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.android.consumer.TestServer.startNext;
import static com.android.consumer.TestServer.text;
import static com.android.consumer.TestServer.type;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.beecloud.BCPay;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.consumer.R;
import com.android.consumer.TestServer;
import com.android.consumer.activity.ComplentActivity;
import com.android.consumer.activity.MainActivity;
import com.android.consumer.activity.MyOrderListActivity;
import com.android.consumer.activity.MyOrderStatusActivity;
import com.android.consumer.activity.OrderDetailActivity;
import com.android.consumer.activity.OrderDetailsActivity;
import com.android.consumer.activity.OrderPayActivity;
import com.android.consumer.activity.OrderPayCheckActivity;
import com.android.consumer.activity.OrderStationDetailsActivity;
import com.android.consumer.controls.dialog.InputMoneyDialog;
import com.android.consumer.util.IntentUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import stub.server.ConsumerServer;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
	private ConsumerServer server;
	/**
	 * A bare activity used as context for IntentUtil helpers and the money dialog.
	 */
	private Activity host;

	@Before
	public void setUp() throws Exception {
		server = TestServer.restart();
		TestServer.login();
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		// The test result is set through a static method, so it is cleared after every test,
		// letting a "SUCCESS" set in one test not reach the next.
		BCPay.setTestResult(null);
	}

	@Test
	public void payOnlineShowsUnpaidThenPaid() throws Exception {
		IntentUtil.goOrderPayActivity(host, "10.29", "101", "", 1, "无");
		OrderPayActivity a = startNext(host, OrderPayActivity.class);
		// Waits for the account's 350 points to show before anything is typed.
		TestServer.idleUntil(() -> text(a, R.id.txt_credits).contains("350"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ui_payType).getVisibility());
		type(a, R.id.edt_use, "400");
		// Checks come in order: the missing payment method is reported before the 400 points that
		// exceed the 350 balance.
		a.findViewById(R.id.btn_pay).performClick();
		assertEquals("选择支付方式", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.ll_zhifubao).performClick();
		a.findViewById(R.id.btn_pay).performClick();
		assertEquals("使用积分应小于账户积分余额", ShadowToast.getTextOfLatestToast());
		// Ten points take 10.29 down to 0.29 due.
		type(a, R.id.edt_use, "10");
		// the watcher updates the amount due, not the actual payment line
		assertEquals("本次订单应支付金额：0.29元", text(a, R.id.txt_price));
		assertEquals("本次实际支付金额为：10.29元", text(a, R.id.txt_price1));
		a.findViewById(R.id.btn_pay).performClick();
		// With no test result set, the BCPay call fails; the order and the point deduction are
		// still stored, as checked next.
		TestServer.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("支付失败"));
		assertEquals("支付失败, 原因: -1 # 支付未完成 # 未接入ALI_APP支付渠道", ShadowToast.getTextOfLatestToast());
		// 0.29 yuan is sent as 29, the fee in fen.
		assertEquals(Integer.valueOf(29), BCPay.getLastRequest().billTotalFee);
		JSONObject order = (JSONObject) server.table("orders").get(0);
		assertEquals(BCPay.getLastRequest().billNum, order.getString("aa"));
		assertEquals("0.29", order.getString("af"));
		assertEquals("1", order.getString("_payMode"));
		// 350 - 10 = 340, and the trade row records the 10 points used.
		assertEquals("340", server.find("users", "aa", "1").getString("_balance"));
		assertEquals("10", ((JSONObject) server.table("trades").get(0)).getString("ae"));

		BCPay.setTestResult("SUCCESS");
		// Pays again on the same screen, now with the success result.
		a.findViewById(R.id.btn_pay).performClick();
		TestServer.idleUntil(() -> "用户支付成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void payOfflineShowsShopQrAndReturnsHome() throws Exception {
		// Opening the dialog and entering 100 starts the pay screen in its offline form, with the
		// payment-type area hidden.
		InputMoneyDialog dialog = new InputMoneyDialog(host, "101", "501", 2, "8.5");
		dialog.show();
		((EditText) dialog.findViewById(R.id.edt)).setText("100");
		dialog.findViewById(R.id.btn_okey).performClick();
		OrderPayActivity a = startNext(host, OrderPayActivity.class);
		TestServer.idleUntil(() -> text(a, R.id.txt_credits).contains("350"));
		assertEquals(View.GONE, a.findViewById(R.id.ui_payType).getVisibility());
		type(a, R.id.edt_unpromotions, "20");
		type(a, R.id.edt_use, "5");
		a.findViewById(R.id.btn_pay).performClick();
		// Offline orders need no BCPay call: the screen finishes after the order is stored.
		TestServer.idleUntil(() -> a.isFinishing());
		assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
		JSONObject order = (JSONObject) server.table("orders").get(0);
		assertEquals("501", order.getString("_youhui"));
		assertEquals("83.0", order.getString("af"));
		// 350 - 5 = 345; "_youhui" keeps the "501" passed to the dialog.
		assertEquals("345", server.find("users", "aa", "1").getString("_balance"));

		// The finishing pay screen started the check screen, which shows the amounts and a QR
		// built from the order's "aa" and "am" joined by "||".
		OrderPayCheckActivity c = startNext(a, OrderPayCheckActivity.class);
		assertEquals("100.0元", text(c, R.id.txt_price));
		assertEquals("83.0元", text(c, R.id.txt_price1));
		assertEquals("5元", text(c, R.id.txt_jifen));
		assertEquals("83元", text(c, R.id.txt_jifen1));
		assertEquals(order.getString("aa") + "||" + order.getString("am"), qr(c));
		// Confirming returns to the home screen with flag "index" and finishes the check screen.
		c.findViewById(R.id.btn_pay).performClick();
		Intent home = shadowOf(c).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("index", home.getStringExtra("flag"));
		assertTrue(c.isFinishing());
	}

	@Test
	public void myOrdersOpenDetailThenCancel() throws Exception {
		// Creates an unprocessed order straight through the server, then reads its number from
		// data.rdf.aa.
		String no = call("cn.addRdf", "{aa:'1',bb:'101',cc:'',dd:'100.0',ee:'10',ff:'75.0',hh:'0.0'}")
				.getJSONObject("data").getJSONObject("rdf").getString("aa");
		IntentUtil.goOrderListActivity(host);
		MyOrderListActivity l = startNext(host, MyOrderListActivity.class);
		ListView lv = (ListView) l.findViewById(R.id.lst_orders);
		TestServer.idleUntil(() -> lv.getAdapter().getCount() == 1);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("老北京火锅", ((TextView) row.findViewById(R.id.txt_shop)).getText().toString());
		assertEquals("消费: 100.0", ((TextView) row.findViewById(R.id.txt_expend)).getText().toString());
		assertEquals("未处理", ((TextView) row.findViewById(R.id.txt_result)).getText().toString());
		// The done filter has no orders, so it shows a toast and an empty list; the undo filter
		// brings the one order back.
		l.findViewById(R.id.txt_done).performClick();
		TestServer.idleUntil(() -> "暂无未处理订单".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, lv.getAdapter().getCount());
		l.findViewById(R.id.txt_undo).performClick();
		TestServer.idleUntil(() -> lv.getAdapter().getCount() == 1);
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);

		OrderDetailActivity d = startNext(l, OrderDetailActivity.class);
		// The detail loads asynchronously, so the wait is keyed on the order number.
		TestServer.idleUntil(() -> no.equals(text(d, R.id.txt_no)));
		assertEquals("未处理", text(d, R.id.txt_status));
		assertEquals("75.0元", text(d, R.id.txt_price2));
		assertEquals("10积分", text(d, R.id.txt_credits));
		assertEquals("东城区王府井大街1号", text(d, R.id.txt_address));
		assertEquals(no + "||" + text(d, R.id.txt_code), qr(d));
		// The phone icon starts a tel: intent with the shop's number.
		d.findViewById(R.id.iv_phone).performClick();
		assertEquals("tel:01065001234", shadowOf(d).getNextStartedActivity().getDataString());
		d.findViewById(R.id.btn_tt).performClick();
		Intent complain = shadowOf(d).getNextStartedActivity();
		assertEquals(ComplentActivity.class.getName(), complain.getComponent().getClassName());
		assertEquals(no, complain.getStringExtra("aa"));
		d.findViewById(R.id.btn_cancel).performClick();
		TestServer.idleUntil(() -> d.isFinishing());
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		// After cancelling, "ak" is "2" and the balance reads 350, the starting figure.
		assertEquals("2", server.find("orders", "aa", no).getString("ak"));
		assertEquals("350", server.find("users", "aa", "1").getString("_balance"));
	}

	@Test
	public void bookFromShopThenListOpenAndDelete() throws Exception {
		IntentUtil.toMyOrder("101", "老北京火锅", "1", host);
		OrderDetailsActivity b = startNext(host, OrderDetailsActivity.class);
		type(b, R.id.et_name, "张三");
		// A seven-digit number is refused locally with a toast, and the booking is not submitted.
		type(b, R.id.et_phone_number, "1380013");
		b.findViewById(R.id.btn_commit).performClick();
		assertEquals("请正确输入手机号码", ShadowToast.getTextOfLatestToast());
		type(b, R.id.et_phone_number, "13900139000");
		type(b, R.id.et_remark, "两位，晚上七点");
		b.findViewById(R.id.btn_commit).performClick();
		TestServer.idleUntil(() -> b.isFinishing());
		assertEquals("提交申请成功", ShadowToast.getTextOfLatestToast());
		JSONObject booking = (JSONObject) server.table("bookings").get(0);
		assertEquals("张三", booking.getString("aj"));
		// The booking's "aa" is reused below as the id a push would carry.
		String id = booking.getString("aa");

		MyOrderStatusActivity l = Robolectric.buildActivity(MyOrderStatusActivity.class, new Intent(host, MyOrderStatusActivity.class)).setup().get();
		ListView lv = (ListView) l.findViewById(R.id.lst_order_status);
		TestServer.idleUntil(() -> lv.getAdapter().getCount() == 1);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("老北京火锅", ((TextView) row.findViewById(R.id.shop_name)).getText().toString());
		assertEquals("未处理", ((TextView) row.findViewById(R.id.order_status)).getText().toString());
		lv.performItemClick(row, 0, 0);
		OrderStationDetailsActivity d = startNext(l, OrderStationDetailsActivity.class);
		// Opened from the list, the phone field shows the shop's number; opened by id below, it
		// shows the booker's.
		assertEquals("01065001234", text(d, R.id.et_phone_number));
		assertEquals("两位，晚上七点", text(d, R.id.et_remark));
		assertEquals("未处理", text(d, R.id.isTrue));

		// as a push of type 3 opens it: by id
		Intent push = new Intent(host, OrderStationDetailsActivity.class).putExtra("shopId", id).putExtra("isGetAk", true);
		OrderStationDetailsActivity p = Robolectric.buildActivity(OrderStationDetailsActivity.class, push).setup().get();
		TestServer.idleUntil(() -> "老北京火锅".equals(text(p, R.id.shopName)));
		assertEquals("13900139000", text(p, R.id.et_phone_number));
		// a push of a booking the server no longer has: the call icon has no number to call
		Intent gone = new Intent(push).putExtra("shopId", "0");
		OrderStationDetailsActivity g = Robolectric.buildActivity(OrderStationDetailsActivity.class, gone).setup().get();
		g.findViewById(R.id.iv_telp).performClick();
		assertNull(shadowOf(g).getNextStartedActivity());

		// The long-click listener is called directly with the row from getView; confirming removes
		// the booking on screen and on the server.
		lv.getOnItemLongClickListener().onItemLongClick(lv, row, 0, 0);
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestServer.idleUntil(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()) && lv.getAdapter().getCount() == 0);
		assertEquals(0, server.table("bookings").size());
	}

	/** The text of the QR code the screen shows in img_code. */
	private static String qr(Activity a) throws Exception {
		// Fails at once if the image holds no bitmap.
		Bitmap bm = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.img_code)).getDrawable()).getBitmap();
		assertNotNull(bm);
		int[] px = new int[bm.getWidth() * bm.getHeight()];
		// Pixels are copied as ARGB ints, the form RGBLuminanceSource takes.
		bm.getPixels(px, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
		// zxing throws if no QR code is found, which fails the test.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bm.getWidth(), bm.getHeight(), px)))).getText();
	}

	/** An earlier request, made straight to the server. */
	private static JSONObject call(String fid, String body) throws Exception {
		// fastjson turns the single-quoted body into strict JSON, which is then URL-encoded into a
		// GET query aimed at the stub server's port.
		URL url = new URL("http://127.0.0.1:" + TestServer.port()
				+ "/ShareBMS/client?functionId=" + fid + "&body=" + URLEncoder.encode(JSON.parseObject(body).toJSONString(), "UTF-8"));
		try (InputStream in = url.openStream(); Scanner sc = new Scanner(in, "UTF-8")) {
			// The \A delimiter makes the whole response a single token; an empty response throws,
			// and both streams are closed by try-with-resources.
			return JSON.parseObject(sc.useDelimiter("\\A").next());
		}
	}
}
