/*
 * Robolectric tests of the points screen for user 1. setUp seeds one friend-earned record stamped
 * with the current minute, logs in and opens the screen, then waits for the list. One test checks
 * the header totals and the first row of the default tab, then switches to the friend tab. The
 * other drives a pull-down gesture on the refresh layout and checks that the header text changes
 * and resets.
 */
package com.android.consumer.lists;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.consumer.R;
import com.android.consumer.TestServer;
import com.android.consumer.activity.MyIntergralListActivity;

import stub.server.ConsumerServer;

@RunWith(RobolectricTestRunner.class)
public class PointsListTest {
	private MyIntergralListActivity screen;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		ConsumerServer s = TestServer.restart();
		// Formatted to the minute as the current moment, so the seeded record counts toward
		// today's total of 20.
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		// a payment made today by the friend user 2 earned user 1 these points
		s.table("points").add(ConsumerServer.map("user", "1", "kind", "2", "ab", "小红", "ac", "400", "ad", 0, "ae", "20",
				"af", now, "time", now, "_from", "2"));
		TestServer.login();
		screen = Robolectric.buildActivity(MyIntergralListActivity.class).setup().get();
		list = (ListView) screen.findViewById(R.id.lst_integral);
		// Waits for the list's first rows before any header text is read.
		TestServer.idleUntil(() -> list.getAdapter().getCount() > 0);
	}

	private String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTotalsAndBothKinds() throws Exception {
		// seed: +300, +50 from the friend, +200, -50 spent; and today's +20 from the friend
		assertEquals("520", text(screen.getWindow().getDecorView(), R.id.txt_integral));
		assertEquals("20", text(screen.getWindow().getDecorView(), R.id.txt_today));
		assertEquals("70", text(screen.getWindow().getDecorView(), R.id.txt_friend));
		// Worked from the seed: balance 300+50+200-50+20 = 520, friend 50+20 = 70, and total
		// 300+50+200+20 = 570, which counts earnings only and leaves out the 50 spent.
		assertEquals("570", text(screen.getWindow().getDecorView(), R.id.txt_total));
		assertEquals(3, list.getAdapter().getCount());
		// getView with no convertView builds the row on its own, so it can be read without the
		// list laying it out.
		View spent = list.getAdapter().getView(0, null, list);
		assertEquals("老北京火锅", text(spent, R.id.txt_name));
		assertEquals("- 50积分", text(spent, R.id.txt_integer));
		assertEquals("2024-05-06 13:00", text(spent, R.id.txt_time));

		// Switches the list to the friend-earned kind, which reloads with two rows, the seeded one
		// first.
		screen.findViewById(R.id.txt_consumer).performClick();
		TestServer.idleUntil(() -> list.getAdapter().getCount() == 2);
		View friend = list.getAdapter().getView(0, null, list);
		assertEquals("小红", text(friend, R.id.txt_name));
		assertEquals("消费400元", text(friend, R.id.txt_pay));
		assertEquals("+ 20积分", text(friend, R.id.txt_integer));
	}

	@Test
	public void pullDownRefreshesAndEnds() throws Exception {
		ViewGroup ptrl = (ViewGroup) screen.findViewById(R.id.ptrl);
		long t = SystemClock.uptimeMillis();
		// A quick drag from y 10 to y 400 within 20 ms, then release, triggers the refresh.
		ptrl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		ptrl.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 400, 0));
		ptrl.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 400, 0));
		// The refresh header is the layout's second child.
		TextView header = (TextView) ptrl.getChildAt(1);
		assertEquals("正在刷新...", header.getText().toString());
		// After the reload brings back three rows, half a second of looper time lets the header
		// reset and the list settle back at top 0.
		TestServer.idleUntil(() -> list.getAdapter().getCount() == 3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("下拉刷新", header.getText().toString());
		assertEquals(0, list.getTop());
	}
}
