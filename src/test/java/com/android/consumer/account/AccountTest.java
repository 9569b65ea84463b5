/*
 * Drives the login, register, password-recovery, password-change and phone-binding screens under
 * Robolectric against a local stub server that is restarted before every test, so each test starts
 * from the seed state. Each test types into fields and clicks, then waits for the expected toast,
 * because the app's HTTP answers reach the UI only when the main looper runs. Results are checked
 * in the server's stored records and in the request path it logged for each method. Screen changes
 * are followed through the intent each activity starts next.
 */
package com.android.consumer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.android.consumer.TestServer.smsCode;
import static com.android.consumer.TestServer.startNext;
import static com.android.consumer.TestServer.type;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.consumer.R;
import com.android.consumer.TestServer;
import com.android.consumer.activity.AccountActivity;
import com.android.consumer.activity.BindingTelActivity;
import com.android.consumer.activity.ChangePwdActivity;
import com.android.consumer.activity.FindPwdActivity;
import com.android.consumer.activity.LoginActivity;
import com.android.consumer.activity.MainActivity;
import com.android.consumer.activity.RegisterActivity;
import com.android.consumer.base.ConsumerApplication;
import com.android.consumer.controls.view.zxing.CaptureActivity;
import com.android.consumer.util.MD5Utils;

import stub.server.ConsumerServer;

/** Jobs 1-6 of the account issue: log in, SMS code, register, find / change the password, bind a phone. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Holds the instance returned by restart(), which stops the previous server first.
	 */
	private ConsumerServer server;

	@Before
	public void setUp() throws Exception {
		// A restart for every test resets the stored users, codes and recorded request URIs, so a
		// password changed by one test does not carry into the next.
		server = TestServer.restart();
	}

	/**
	 * Fires the view's click listener directly, with no touch event or layout involved; an id that
	 * is not on the screen makes findViewById return null and performClick throw.
	 */
	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * Only the latest toast counts, so two waits in a row within one test need different texts, or
	 * the second returns at once; the wait gives up after 30 seconds.
	 */
	static void waitToast(String text) throws InterruptedException {
		TestServer.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Looks up a stored user by its aa field, the id that getLoginUserId reports; the seed user's
	 * id is "1".
	 */
	private JSONObject user(String id) {
		return server.find("users", "aa", id);
	}

	/**
	 * A wrong password must produce the server's rejection toast and leave no user logged in; the
	 * right one then stores user "1" and closes the login screen.
	 */
	@Test
	public void loginChecksThePasswordThenLogsIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.edt_name, "13800138000");
		type(login, R.id.edt_pwd, "111111");
		click(login, R.id.btn_login);
		waitToast("密码错误");
		assertNull(ConsumerApplication.getInstance().getLoginUser());

		type(login, R.id.edt_pwd, "123456");
		click(login, R.id.btn_login);
		waitToast("登陆成功~");
		assertEquals("1", ConsumerApplication.getInstance().getLoginUserId());
		assertEquals("小明", ConsumerApplication.getInstance().getLoginUser().getAb());
		assertTrue(login.isFinishing());
		// the password goes in the POST body, not the URL that logs and proxies keep
		assertEquals("/ShareBMS/client", server.requestUris.get("cn.getLf"));
	}

	/**
	 * The toast is read without running the looper, so the phone check must happen locally and
	 * synchronously; the number given has ten digits, one too few.
	 */
	@Test
	public void loginRejectsAMalformedPhoneWithoutAsking() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.edt_name, "1380013800");
		type(login, R.id.edt_pwd, "123456");
		click(login, R.id.btn_login);
		assertEquals("请正确输入手机号码", ShadowToast.getTextOfLatestToast());
		assertNull(ConsumerApplication.getInstance().getLoginUser());
	}

	/**
	 * After the code is sent, one second of looper time shows the countdown text and disables the
	 * button; a further 60 seconds brings back the resend text and clickability, so the countdown
	 * ends within 61 seconds.
	 */
	@Test
	public void smsCodeStartsTheCountdown() throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.edt_tel, "13700137000");
		String code = smsCode(register, R.id.btn_validcode, "13700137000");
		// The server sends codes of exactly six digits.
		assertTrue(code.matches("\\d{6}"));
		Button button = (Button) register.findViewById(R.id.btn_validcode);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(button.getText().toString().matches("\\d+秒后重发"));
		assertFalse(button.isClickable());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("重新发送", button.getText().toString());
		assertTrue(button.isClickable());
	}

	@Test
	public void registerWithAScannedInviteCode() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.txt_register);
		RegisterActivity register = startNext(login, RegisterActivity.class);
		click(register, R.id.iv_ic_scaning);
		// The scanner is started for a result with page "1"; its answer is faked with
		// CaptureActivity.RESULT_SCAN and an inviteCode extra, which must end up in the invite
		// field.
		Intent scan = shadowOf(register).getNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		assertEquals("1", scan.getStringExtra("page"));
		shadowOf(register).receiveResult(scan, CaptureActivity.RESULT_SCAN, new Intent().putExtra("inviteCode", "U80001"));
		assertEquals("U80001", ((TextView) register.findViewById(R.id.edt_invite)).getText().toString());

		type(register, R.id.edt_tel, "13700137000");
		type(register, R.id.edt_validcode, smsCode(register, R.id.btn_validcode, "13700137000"));
		type(register, R.id.edt_pwd, "abc123");
		type(register, R.id.edt_repwd, "abc123");
		((CheckBox) register.findViewById(R.id.ckb_agree)).setChecked(true);
		click(register, R.id.btn_commit);
		waitToast("注册成功");

		// New users are found by their ae field, the phone number. A _invitedBy value of "1" shows
		// that invite code U80001 resolved to the seed user, and the password is stored as the MD5
		// of the clear text.
		JSONObject created = server.find("users", "ae", "13700137000");
		assertEquals("1", created.getString("_invitedBy"));
		assertEquals(MD5Utils.getMD5("abc123"), created.getString("_pwd"));
		assertEquals("/ShareBMS/client", server.requestUris.get("cn.addCf"));
		// A successful registration also logs the new user in and opens the main window on the
		// mine tab.
		assertEquals(created.getString("aa"), ConsumerApplication.getInstance().getLoginUserId());
		Intent main = shadowOf(register).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("mine", main.getStringExtra("flag"));
	}

	@Test
	public void findPasswordWithTheSmsCode() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.txt_find_pwd);
		FindPwdActivity find = startNext(login, FindPwdActivity.class);
		type(find, R.id.edt_tel, "13800138000");
		String code = smsCode(find, R.id.btn_validcode, "13800138000");
		// Picks a code that cannot match the one sent: "000000", unless the server happened to
		// send exactly that, in which case "111111".
		type(find, R.id.edt_code, "000000".equals(code) ? "111111" : "000000");
		type(find, R.id.edt_pwd, "654321");
		type(find, R.id.edt_repwd, "654321");
		click(find, R.id.btn_commit);
		waitToast("验证码错误");

		type(find, R.id.edt_code, code);
		click(find, R.id.btn_commit);
		waitToast("密码找回成功,请重新登录");
		assertEquals(MD5Utils.getMD5("654321"), user("1").getString("_pwd"));
		assertEquals("/ShareBMS/client", server.requestUris.get("cn.updCpnf"));
		assertEquals("mine", shadowOf(find).getNextStartedActivity().getStringExtra("flag"));
		assertTrue(find.isFinishing());
	}

	@Test
	public void changePasswordFromTheAccountPage() throws Exception {
		// Marks the seed user as logged in without using the login screen; 123456 is that user's
		// current password.
		TestServer.login();
		AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
		click(account, R.id.ll_change_pwd);
		ChangePwdActivity change = startNext(account, ChangePwdActivity.class);
		type(change, R.id.edt_opwd, "123456");
		type(change, R.id.edt_npwd, "888888");
		type(change, R.id.edt_cpwd, "888888");
		click(change, R.id.btn_commit);
		waitToast("修改密码成功");
		assertEquals(MD5Utils.getMD5("888888"), user("1").getString("_pwd"));
		assertEquals("/ShareBMS/client", server.requestUris.get("cn.updCpf"));
		assertTrue(change.isFinishing());
	}

	@Test
	public void bindANewPhoneFromTheAccountPage() throws Exception {
		TestServer.login();
		AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
		click(account, R.id.ll_binding_tel);
		BindingTelActivity bind = startNext(account, BindingTelActivity.class);
		// The bind screen shows the logged-in user's current phone number; after binding, the seed
		// user's ae field holds the new number.
		assertEquals("13800138000", ((TextView) bind.findViewById(R.id.txt_oldphone)).getText().toString());
		type(bind, R.id.edt_tel, "13600136000");
		type(bind, R.id.edt_code, smsCode(bind, R.id.btn_code, "13600136000"));
		click(bind, R.id.btn_submit);
		waitToast("手机绑定成功");
		assertEquals("13600136000", user("1").getString("ae"));
	}
}
