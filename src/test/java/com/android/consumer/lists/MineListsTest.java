/*
 * Robolectric test of three of the logged-in user's list screens: comments, friends and messages.
 * The loaded helper opens a screen with its default intent and waits until the list has laid out
 * at least the wanted rows. The text helper then reads one field of one visible row. The test
 * seeds one comment; friends and messages come from the server's existing data.
 */
package com.android.consumer.lists;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.android.consumer.R;
import com.android.consumer.TestServer;
import com.android.consumer.activity.MyCommentListActivity;
import com.android.consumer.activity.MyFriendListActivity;
import com.android.consumer.activity.MyMessageActivity;

import stub.server.ConsumerServer;

@RunWith(RobolectricTestRunner.class)
public class MineListsTest {
	/**
	 * Used only to add the comment row before the screens open.
	 */
	private ConsumerServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.restart();
		TestServer.login();
	}

	/** The list's rows once the server's answer has filled it. */
	private ListView loaded(Class<? extends Activity> screen, int listId, int rows) throws Exception {
		// Each screen is built with its default intent, since these screens need no extras.
		ListView list = (ListView) Robolectric.buildActivity(screen).setup().get().findViewById(listId);
		// Waiting with at least, not exactly, means extra rows from the server never stall the
		// wait.
		TestServer.idleUntil(() -> list.getChildCount() >= rows);
		return list;
	}

	/**
	 * Works only on laid-out children, so the row must be within what the list has drawn.
	 */
	private static String text(ListView list, int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	@Test
	public void commentsFriendsAndMessages() throws Exception {
		// the newest comment, as the shop page's "I will comment" screen writes it (ShopPagesTest takes that path)
		server.table("comments").add(ConsumerServer.map("aa", "c9", "shop", "101", "user", "1", "ab", "小明", "am", 5, "ae", 5,
				"al", "0", "ac", ConsumerServer.now(), "ah", "味道很好"));

		// The seed must be in place before this call, since the screen loads once when it is
		// built.
		ListView comments = loaded(MyCommentListActivity.class, R.id.lst_mycomment, 1);
		// The author field of a comment row shows the shop's name, not the commenting user's.
		assertEquals("老北京火锅", text(comments, 0, R.id.txt_author));
		assertEquals("好评", text(comments, 0, R.id.txt_level));
		assertEquals("味道很好", text(comments, 0, R.id.txt_content));

		ListView friends = loaded(MyFriendListActivity.class, R.id.lst_friends, 1);
		assertEquals("小红", text(friends, 0, R.id.txt_name));

		// The messages screen lists two entries, and the first one is the points message checked
		// here.
		ListView messages = loaded(MyMessageActivity.class, R.id.lst_order_status, 2);
		assertEquals("积分到账", text(messages, 0, R.id.theme));
		assertEquals("2024-05-02 20:15", text(messages, 0, R.id.time));
		assertEquals("欢迎加入", text(messages, 1, R.id.theme));
	}
}
