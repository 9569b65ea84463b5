package com.android.consumer;

import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.android.consumer.base.ConsumerApplication;
import com.android.consumer.entity.UserInfoModel;

import stub.server.ConsumerServer;

/** Starts the replacement server on the port the build gives the app, and waits for the app's requests. */
public final class TestServer {
	private static ConsumerServer server;

	/** A fresh server with the seed state; with -Dserver.external=true, none: the one already running serves. */
	public static ConsumerServer restart() throws Exception {
		if (server != null) {
			server.stop();
		}
		server = Boolean.getBoolean("consumer.server.external") ? null
				: ConsumerServer.start(Integer.getInteger("consumer.server.port", 18080));
		return server;
	}

	/** Logs the seed user 13800138000 (id "1", password 123456) in, as a successful login does. */
	public static UserInfoModel login() {
		UserInfoModel user = JSON.parseObject(ConsumerServer.view(server.find("users", "aa", "1")).toJSONString(), UserInfoModel.class);
		ConsumerApplication.getInstance().setLoginUser(user);
		return user;
	}

	/** Runs the main looper until the condition holds (the app's HTTP callbacks arrive through it). */
	public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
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
}
