/*
 * Robolectric tests of the favourites list for the logged-in user 1. Before each test, setUp seeds
 * two favourite rows on the stub server and opens the list screen, then waits until both rows are
 * laid out. One test deletes a single entry through its long-press dialog and then the rest with
 * the title bar's delete-all. After each step it checks both the adapter and the server table. The
 * other test sends a real down/up touch pair to show that a long press opens the delete dialog
 * instead of the shop.
 */
package com.android.consumer.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.consumer.R;
import com.android.consumer.TestServer;
import com.android.consumer.activity.MyCollectListActivity;

import stub.server.ConsumerServer;

@RunWith(RobolectricTestRunner.class)
public class FavouritesListTest {
	/**
	 * Kept so tests can seed and read the favourites table directly.
	 */
	private ConsumerServer server;
	private MyCollectListActivity screen;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		// Order matters: restart, login, seed, then build the screen, so its first load already
		// sees both rows.
		server = TestServer.restart();
		TestServer.login();
		// the two shops user 1 collected with the shop page's star (ShopDetailTest takes that path)
		server.table("favourites").add(ConsumerServer.map("user", "1", "shop", "101"));
		server.table("favourites").add(ConsumerServer.map("user", "1", "shop", "102"));
		screen = Robolectric.buildActivity(MyCollectListActivity.class).setup().get();
		list = (ListView) screen.findViewById(R.id.lst_collection);
		// Waits for laid-out children, not just adapter rows, because the tests read and touch
		// getChildAt(0) and getChildAt(1).
		TestServer.idleUntil(() -> list.getChildCount() == 2);
	}

	/**
	 * Counts the server's favourite rows for user "1"; this is how deletions are confirmed on the
	 * server side, not only on screen.
	 */
	private int favouritesOfUser1() {
		return ConsumerServer.rows(server.table("favourites"), "user", "1").size();
	}

	@Test
	public void deleteOneThenAll() throws Exception {
		// Rows appear in the order the two favourites were added: shop 101 first, then 102.
		assertEquals("老北京火锅", ((TextView) list.getChildAt(0).findViewById(R.id.txt_title)).getText().toString());
		assertEquals("快乐KTV", ((TextView) list.getChildAt(1).findViewById(R.id.txt_title)).getText().toString());

		list.getChildAt(0).performLongClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Both conditions are awaited because the toast and the list reload need not land in the
		// same looper pass.
		TestServer.idleUntil(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()) && list.getAdapter().getCount() == 1);
		assertEquals("快乐KTV", ((com.android.consumer.entity.StoreEntity) list.getAdapter().getItem(0)).getAb());
		assertEquals(1, favouritesOfUser1());

		// The title bar's right area opens the delete-all confirmation, which needs the same
		// positive button.
		screen.findViewById(R.id.title_bar_right_layout).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestServer.idleUntil(() -> "全部删除成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, favouritesOfUser1());
	}

	/**
	 * True once the row's image drawable was not created from R.drawable.error; a drawable not
	 * built from a resource reports id 0, which also counts as shown.
	 */
	private boolean pictureShown(int row) {
		ImageView picture = (ImageView) list.getChildAt(row).findViewById(R.id.img_1);
		return shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.error;
	}

	@Test
	public void longPressAsksToDeleteWithoutOpeningTheShop() throws Exception {
		// the shop pictures come first: one arriving while the finger is down lays the list out
		// again, which unpresses the row and ends the long press, on a device as here
		TestServer.idleUntil(() -> pictureShown(0) && pictureShown(1));
		View row = list.getChildAt(0);
		// The down and up events share one downTime, so the view sees them as a single gesture.
		long t = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Running the clock past tap timeout plus long-press timeout, with a 100 ms margin, lets
		// the long-press callback fire while the finger is still down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(
				ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
		long up = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(t, up, MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// The dialog must be showing and no activity started: the up after a long press must not
		// also count as a click.
		assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
