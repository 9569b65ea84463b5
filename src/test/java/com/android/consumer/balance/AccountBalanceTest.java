/*
 * Drives the account-balance screens under Robolectric against a freshly restarted stub server
 * with a logged-in user. The three tests cover binding a withdrawal account and then withdrawing,
 * changing a bound account and then deleting it, and paging the trade history. Each step builds
 * the next activity from the intent the previous screen started, types into its fields and clicks.
 * TestServer.idleUntil then runs the main looper until a toast or view shows the server's answer.
 * Results are checked on screen, in the stub's tables and in the URI the stub recorded for each
 * action name.
 */
package com.android.consumer.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.android.consumer.TestServer.next;
import static com.android.consumer.TestServer.smsCode;
import static com.android.consumer.TestServer.text;
import static com.android.consumer.TestServer.type;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.consumer.R;
import com.android.consumer.TestServer;
import com.android.consumer.activity.AccountBalanceActivity;
import com.android.consumer.activity.MyTradeListActivity;
import com.android.consumer.activity.SettingTakeMoneyCount;
import com.android.consumer.activity.UpdateTakeMoneyCount;
import com.android.consumer.util.MD5Utils;
import com.common.android.lib.controls.view.pulltorefresh.PullToRefreshListView;

import stub.server.ConsumerServer;

/** Account balance: set the withdrawal account, withdraw, change and remove it, and the trade history. */
@RunWith(RobolectricTestRunner.class)
public class AccountBalanceTest {
	private static final String PHONE = "13800138000";
	/**
	 * The stub from TestServer.restart; tests read its tables with find and table, and read the
	 * URI each action was posted to from requestUris.
	 */
	private ConsumerServer server;

	@Before
	public void setUp() throws Exception {
		// Restarting first gives every test fresh tables, and login follows so the server rows
		// checked below belong to user "1".
		server = TestServer.restart();
		TestServer.login();
	}

	@Test
	public void setAccountThenWithdraw() throws Exception {
		// No account is bound yet, so the bind label shows the not-set text.
		AccountBalanceActivity page = openPage(new Intent());
		assertEquals("未设置提现账号", text(page, R.id.txt_bind_account));
		page.findViewById(R.id.ll_set_account).performClick();
		// Choosing item 1 of the account-type dialog starts the form with "gg" set to "1", and the
		// form then shows the matching type label.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals("1", next.getStringExtra("gg"));
		SettingTakeMoneyCount form = Robolectric.buildActivity(SettingTakeMoneyCount.class, next).setup().get();
		assertEquals("支付宝", text(form, R.id.tv_count_type));
		type(form, R.id.et_phone_number, PHONE);
		// smsCode asks the stub for a code for this phone and returns it, so the check field gets
		// a code the server accepts.
		String code = smsCode(form, R.id.take_check_code, PHONE);
		type(form, R.id.et_check_number, code);
		type(form, R.id.et_bind_number, "alipay@example.com");
		type(form, R.id.et_bind_number_name, "张三");
		type(form, R.id.et_setting_password, "888888");
		// The confirmation deliberately differs (888888 against 888889) so the first save hits the
		// mismatch check and sends nothing.
		type(form, R.id.et_setting_password_again, "888889");
		form.findViewById(R.id.btn_sitting_save).performClick();
		assertEquals("两次输入密码不同，请重新输入", ShadowToast.getTextOfLatestToast());
		// The mismatch empties only the confirmation field, so only that field is typed again
		// before the second save.
		assertEquals("", text(form, R.id.et_setting_password_again));
		type(form, R.id.et_setting_password_again, "888888");
		form.findViewById(R.id.btn_sitting_save).performClick();
		// Saving is asynchronous; the looper is idled until the bind-success toast appears.
		TestServer.idleUntil(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject account = server.find("takeAccounts", "user", "1");
		assertEquals("alipay@example.com", account.getString("ab"));
		// The server keeps the MD5 of the typed password in "_pwd", not the password itself.
		assertEquals(MD5Utils.getMD5("888888"), account.getString("_pwd"));
		// The stub records, per action name, the URI the request was posted to.
		assertEquals("/ShareBMS/client", server.requestUris.get("cn.addFcap")); // account and password in the POST body

		// next(form, ...) takes the intent the form started back to the balance page, and openPage
		// waits again for the balance to load.
		page = openPage(next(form, AccountBalanceActivity.class));
		// The label joins the account name and the account with two spaces.
		assertEquals("张三  alipay@example.com", text(page, R.id.txt_bind_account));
		page.findViewById(R.id.ll_take_money).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.edt_take_count)).setText(".");
		((TextView) dialog.findViewById(R.id.edt_passworld)).setText("888888");
		// An amount of "." is rejected with the minimum-amount toast before any request; 100 is
		// then the smallest amount accepted.
		dialog.findViewById(R.id.btn_okey).performClick();
		assertEquals("提现金额最小为100", ShadowToast.getTextOfLatestToast());
		((TextView) dialog.findViewById(R.id.edt_take_count)).setText("100");
		dialog.findViewById(R.id.btn_okey).performClick();
		TestServer.idleUntil(() -> "提现成功！".equals(ShadowToast.getTextOfLatestToast()));
		// 350 minus the 100 withdrawn gives 250, both on the page and in the user's "_balance"
		// row.
		assertEquals("250", text(page, R.id.current_count));
		assertEquals("250", server.find("users", "aa", "1").getString("_balance"));
		JSONObject trade = server.find("trades", "user", "1");
		assertEquals("100", trade.getString("ae"));
		// The withdrawal is stored as a trade for user "1" with "ae" = "100" and "ad" = "1".
		assertEquals("1", trade.getString("ad"));
		assertEquals("/ShareBMS/client", server.requestUris.get("cn.getFapy"));
	}

	/** Also the mend: a change saves the new account in the prefs the page shows and removal sends. */
	@Test
	public void changeAccountThenRemoveIt() throws Exception {
		// Seeds an account that is already bound, with the MD5 of 888888 as its password.
		server.table("takeAccounts").add(ConsumerServer.map("user", "1", "ab", "old@example.com", "ac", "张三", "ad", PHONE,
				"ae", "1", "_pwd", MD5Utils.getMD5("888888")));
		// The page reads the bound account from the "config" prefs, so the prefs are seeded to
		// match the server row.
		RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("isSave", true)
				.putString("telNumber", PHONE).putString("alipayNumber", "old@example.com").putString("applayName", "张三").commit();
		// The controller is kept so the page can later be paused and resumed without being
		// rebuilt.
		ActivityController<AccountBalanceActivity> controller = Robolectric.buildActivity(AccountBalanceActivity.class).setup();
		AccountBalanceActivity page = controller.get();
		page.findViewById(R.id.ll_update_account).performClick();
		// Item 0 of the dialog starts the change form with "bindCode" set to "1".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals("1", next.getStringExtra("bindCode"));
		UpdateTakeMoneyCount form = Robolectric.buildActivity(UpdateTakeMoneyCount.class, next).setup().get();
		// The form fills in the phone number from the prefs written above.
		assertEquals(PHONE, text(form, R.id.et_phone_number));
		type(form, R.id.et_check_number, smsCode(form, R.id.take_check_code, PHONE));
		type(form, R.id.et_bind_number, "6222000011112222");
		type(form, R.id.et_bind_number_name, "李四");
		type(form, R.id.et_setting_password, "666666");
		type(form, R.id.et_setting_password_again, "666666");
		form.findViewById(R.id.btn_sitting_save).performClick();
		TestServer.idleUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful change finishes the form.
		assertTrue(form.isFinishing());
		assertEquals("6222000011112222", server.find("takeAccounts", "user", "1").getString("ab"));
		assertEquals("/ShareBMS/client", server.requestUris.get("cn.updFcap"));

		// Pausing and resuming makes the page read the prefs again, so the new name and account in
		// the label show that the change form wrote them.
		controller.pause().resume();
		assertEquals("李四  6222000011112222", text(page, R.id.txt_bind_account));
		page.findViewById(R.id.ll_delete_account).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.edt_passworld)).setText("666666");
		// Removal is confirmed with the new password 666666, not the seeded one.
		dialog.findViewById(R.id.btn_okey).performClick();
		TestServer.idleUntil(() -> "删除绑定账号成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(server.find("takeAccounts", "user", "1"));
		assertEquals("/ShareBMS/client", server.requestUris.get("cn.delCap"));
		// The default of true means only an explicit false written on removal passes this check.
		assertFalse(page.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("isSave", true));
	}

	/** The mends at MyTradeListActivity: pulling up adds the next page's rows to those shown; without a page count it fetches nothing. */
	@Test
	public void tradeHistoryAddsTheNextPage() throws Exception {
		// Twelve trades for user "1": the first page shows 10 (as the first wait below requires),
		// leaving 2 for the second page.
		for (int i = 1; i <= 12; i++) {
			server.table("trades").add(ConsumerServer.map("user", "1", "ab", "消费" + i, "ad", "1", "ae", "10",
					"af", String.format("2024-01-%02d 10:00", i)));
		}
		AccountBalanceActivity page = openPage(new Intent());
		page.findViewById(R.id.ll_trade_list).performClick();
		MyTradeListActivity list = Robolectric.buildActivity(MyTradeListActivity.class, shadowOf(page).getNextStartedActivity())
				.setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.lst_trade);
		// The first page holds 10 of the 12 rows.
		TestServer.idleUntil(() -> rows(pull) == 10);
		pullUp(pull);
		// The pull-up loads the second page: 10 + 2 = 12.
		TestServer.idleUntil(() -> rows(pull) == 12);
		pullUp(pull);
		// A third pull-up has no page left to load; after idling, the count stays at 12.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(12, rows(pull));

		// after a failed first answer there is no page count: a pull up fetches nothing
		server.on("cn.getCut", body -> ConsumerServer.fail("用户不存在"));
		MyTradeListActivity failed = Robolectric.buildActivity(MyTradeListActivity.class).setup().get();
		// The loading dialog closing shows that the failed answer has been handled.
		TestServer.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		pullUp((PullToRefreshListView) failed.findViewById(R.id.lst_trade));
		// The test then only checks that a pull-up leaves the activity open.
		assertFalse(failed.isFinishing());
	}

	private AccountBalanceActivity openPage(Intent intent) throws Exception {
		AccountBalanceActivity page = Robolectric.buildActivity(AccountBalanceActivity.class, intent).setup().get();
		// The balance page's user starts at 350; waiting for that text means the balance request
		// has been answered.
		TestServer.idleUntil(() -> "350".equals(text(page, R.id.current_count)));
		return page;
	}

	private static int rows(PullToRefreshListView pull) {
		// The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter; unwrapping it
		// counts only data rows, not the header and footer.
		return ((HeaderViewListAdapter) pull.getRefreshableView().getAdapter()).getWrappedAdapter().getCount();
	}

	/** Drags up from the list's end (laid out tall enough to show all rows) and lets go. */
	private static void pullUp(PullToRefreshListView pull) {
		// Measuring and laying out at 480 by 4000 lets all rows fit, so the list sits at its end,
		// which is what a drag up from the bottom needs to count as a pull-up.
		pull.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		pull.layout(0, 0, 480, 4000);
		long t = SystemClock.uptimeMillis();
		// The drag goes from y 800 to y 400, a 400-pixel move up, and every event shares one
		// timestamp.
		pull.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 800, 0));
		pull.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 400, 0));
		pull.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
	}}
