/*
 * Checks the push flow: binding the channel at launch, reporting it to the server on login, and
 * which screen a tapped notification opens. clickNotification sends the push service's click
 * broadcast to this package, runs the main looper so the receiver handles it, and returns the
 * activity the application started. The single test runs in order: it binds while logged in, logs
 * out, taps a notification to reach login, logs in through the form, then taps order, booking,
 * missing and empty payloads.
 */
package com.android.consumer.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.android.consumer.R;
import com.android.consumer.TestServer;
import com.android.consumer.activity.LoginActivity;
import com.android.consumer.activity.MyOrderStatusActivity;
import com.android.consumer.activity.OrderDetailActivity;
import com.android.consumer.activity.OrderStationDetailsActivity;
import com.android.consumer.activity.WelcomeActivity;
import com.android.consumer.base.ConsumerApplication;
import com.android.consumer.broadcast.PushTestReceiver;
import com.android.consumer.entity.OrderInfoModel;
import com.baidu.android.pushservice.PushMessageReceiver;

import stub.server.ConsumerServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private ConsumerServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = TestServer.restart();
		app = RuntimeEnvironment.getApplication();
		// The static channel id is reset so the wait below only passes on a value bound during
		// this test.
		PushTestReceiver.CHANNELID = "";
	}

	/** The push service's broadcast for a tapped notification; returns the screen it opened. */
	private Intent clickNotification(String json) {
		app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_NOTIFICATION_CLICK).setPackage(app.getPackageName())
				.putExtra("title", "订单").putExtra("customContentString", json));
		shadowOf(Looper.getMainLooper()).idle();
		// The started screen is taken from the application's shadow, since no activity takes part
		// in the broadcast.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void launcherBindsLoginReportsAndNotificationsOpenScreens() throws Exception {
		// The row object is kept and watched in place: the waits below look for its _channel key,
		// so the server must change this same object.
		JSONObject user = server.find("users", "aa", "1");
		TestServer.login();
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		// Both the bound channel and its report to the server are needed before the two are
		// compared.
		TestServer.idleUntil(() -> !"".equals(PushTestReceiver.CHANNELID) && user.containsKey("_channel"));
		String channel = PushTestReceiver.CHANNELID;
		assertEquals(channel, user.getString("_channel"));
		// Cleared so each later getNextStartedActivity returns only screens a notification
		// started.
		shadowOf(app).clearNextStartedActivities();

		// logged out: a tapped notification opens the login screen, and the login reports the channel again
		ConsumerApplication.getInstance().setLoginUser(null);
		// Removing the key makes the report after the next login observable.
		user.remove("_channel");
		Intent toLogin = clickNotification("{\"type\":\"1\",\"id\":\"7\"}");
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		((EditText) login.findViewById(R.id.edt_name)).setText("13800138000");
		((EditText) login.findViewById(R.id.edt_pwd)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		TestServer.idleUntil(() -> user.containsKey("_channel"));
		assertEquals(channel, user.getString("_channel"));
		shadowOf(app).clearNextStartedActivities();

		Intent order = clickNotification("{\"type\":\"1\",\"id\":\"7\"}");
		assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("7", ((OrderInfoModel) order.getSerializableExtra("entity")).getAa());
		Intent booking = clickNotification("{\"type\":\"3\",\"id\":\"5\"}");
		assertEquals(OrderStationDetailsActivity.class.getName(), booking.getComponent().getClassName());
		assertEquals("5", booking.getStringExtra("shopId"));
		assertTrue(booking.getBooleanExtra("isGetAk", false));
		// A missing payload and an empty one both fall back to the order list.
		Intent list = clickNotification(null);
		assertEquals(MyOrderStatusActivity.class.getName(), list.getComponent().getClassName());
		Intent empty = clickNotification("");
		assertEquals(MyOrderStatusActivity.class.getName(), empty.getComponent().getClassName());
	}
}
