package com.android.consumer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.consumer.base.ConsumerApplication;
import com.android.consumer.entity.UserInfoModel;

import stub.server.ConsumerServer;

/**
 * Starts the replacement server on the port the build gives the app, waits for the app's requests, and
 * reads, types into and follows the app's screens.
 */
public final class TestServer {
	private static ConsumerServer server;

	/** A fresh server with the seed state; with -Dserver.external=true, none: the one already running serves. */
	public static ConsumerServer restart() throws Exception {
		if (server != null) {
			server.stop();
		}
		server = Boolean.getBoolean("consumer.server.external") ? null
				: ConsumerServer.start(port());
		return server;
	}

	/** The port the app's requests go to. */
	public static int port() {
		return Integer.getInteger("consumer.server.port", 18080);
	}

	/** Logs the seed user 13800138000 (id "1", password 123456) in, as a successful login does. */
	public static UserInfoModel login() {
		UserInfoModel user = JSON.parseObject(ConsumerServer.view(server.find("users", "aa", "1")).toJSONString(), UserInfoModel.class);
		ConsumerApplication.getInstance().setLoginUser(user);
		return user;
	}

	/** Runs the main looper until the condition holds (the app's HTTP callbacks arrive through it). */
	public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** The screen the activity started last: checks its class and returns its intent. */
	public static Intent next(Activity from, Class<?> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	/** That screen, started. */
	public static <T extends Activity> T startNext(Activity from, Class<T> cls) {
		return Robolectric.buildActivity(cls, next(from, cls)).setup().get();
	}

	/** Taps the screen's "get code" button, waits for its answer and returns the code the server sent to the phone. */
	public static String smsCode(Activity a, int button, String phone) throws InterruptedException {
		a.findViewById(button).performClick();
		idleUntil(() -> "手机验证码已发送到您到手机，请注意查看".equals(ShadowToast.getTextOfLatestToast()));
		return server.find("codes", "mobile", phone).getString("code");
	}
}
