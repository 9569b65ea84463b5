/*
 * Opens MainActivity on its More tab ("flag" = "more") against a fresh stub server, without
 * logging in, and clicks its rows. alert clicks a row and returns the latest alert dialog's
 * message. open clicks a row and returns the intent it started for the given screen, which the
 * test then builds into that activity. The tests check two rows that only show alerts, three pages
 * whose text must not be empty, the operating manual's picture pager, and feedback that must have
 * text before it is posted to the stub's "suggestions" table.
 */
package com.android.consumer.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.consumer.R;
import com.android.consumer.TestServer;
import com.android.consumer.activity.AboutMeActivity;
import com.android.consumer.activity.DescripActivity;
import com.android.consumer.activity.HelpActivity;
import com.android.consumer.activity.MainActivity;
import com.android.consumer.activity.OperatingManualActivity;
import com.android.consumer.activity.SeviceActivity;
import com.android.consumer.activity.SuggestActivity;

import stub.server.ConsumerServer;

/** The More tab: its alerts, the pages it opens, the operating manual's pictures and feedback. */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {
	private ConsumerServer server;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = TestServer.restart();
		// Every test starts from this tab; the rows below are found on main.
		main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("flag", "more")).setup().get();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void rowsShowAlertsAndOpenPages() throws Exception {
		assertEquals("清理缓存成功！", alert(R.id.ll_clear));
		assertEquals("该功能暂未开放，敬请期待！", alert(R.id.ll_message));
		AboutMeActivity about = Robolectric.buildActivity(AboutMeActivity.class, open(R.id.ll_about, AboutMeActivity.class))
				.setup().get();
		assertEquals("关于我们", ((TextView) about.findViewById(R.id.title_bar_title_txt)).getText().toString());
		int[] rows = { R.id.ll_help, R.id.ll_service, R.id.ll_decrip };
		// A generic array cannot be created directly, hence the raw array and the unchecked
		// suppression.
		Class<? extends Activity>[] pages = new Class[] { HelpActivity.class, SeviceActivity.class, DescripActivity.class };
		for (int i = 0; i < rows.length; i++) {
			Activity page = Robolectric.buildActivity(pages[i], open(rows[i], pages[i])).setup().get();
			// the page's text: the plain text in the ScrollView below the title bar
			ViewGroup content = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
			TextView text = (TextView) ((ScrollView) content.getChildAt(1)).getChildAt(0);
			assertTrue(pages[i].getName(), text.getText().length() > 0);
		}

		OperatingManualActivity manual = Robolectric.buildActivity(OperatingManualActivity.class,
				open(R.id.ll_operate, OperatingManualActivity.class)).setup().get();
		ViewPager pager = (ViewPager) manual.findViewById(R.id.viewPager);
		// The pager gets its adapter only after the manuals request answers.
		TestServer.idleUntil(() -> pager.getAdapter() != null);
		// There is one pager page per "manuals" row and one indicator view per page in viewGroup.
		assertEquals(server.table("manuals").size(), pager.getAdapter().getCount());
		assertEquals(pager.getAdapter().getCount(), ((ViewGroup) manual.findViewById(R.id.viewGroup)).getChildCount());
		// Jumping to the last page brings it into the pager's children. Clicking every child that
		// has a listener, followed by the finishing check, shows that a page click closes the
		// manual.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (page.hasOnClickListeners()) {
				page.performClick();
			}
		}
		assertTrue(manual.isFinishing());
	}

	@Test
	public void feedbackIsSent() throws Exception {
		SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class, open(R.id.ll_suggest, SuggestActivity.class))
				.setup().get();
		suggest.findViewById(R.id.btn_commit).performClick();
		// Empty content is refused with a toast before any request.
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		((Spinner) suggest.findViewById(R.id.spn_type)).setSelection(2);
		((TextView) suggest.findViewById(R.id.edt_context)).setText("希望增加夜间模式");
		// Spinner position 2 is sent as "cc" = "2", and the text as "aa".
		suggest.findViewById(R.id.btn_commit).performClick();
		TestServer.idleUntil(suggest::isFinishing);
		assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
		assertEquals("希望增加夜间模式", server.table("suggestions").getJSONObject(0).getString("aa"));
		assertEquals("2", server.table("suggestions").getJSONObject(0).getString("cc"));
	}

	private String alert(int row) {
		main.findViewById(row).performClick();
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private Intent open(int row, Class<? extends Activity> screen) {
		main.findViewById(row).performClick();
		// TestServer.next returns the intent main started, for the given screen class.
		return TestServer.next(main, screen);
	}
}
