package com.android.consumer.lists;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.consumer.R;
import com.android.consumer.TestServer;
import com.android.consumer.activity.IWillCommentActivity;
import com.android.consumer.activity.MyCommentListActivity;
import com.android.consumer.activity.MyFriendListActivity;
import com.android.consumer.activity.MyMessageActivity;

@RunWith(RobolectricTestRunner.class)
public class MineListsTest {

	@Before
	public void setUp() throws Exception {
		TestServer.restart();
		TestServer.login();
	}

	/** The list's rows once the server's answer has filled it. */
	private ListView loaded(Class<? extends Activity> screen, int listId, int rows) throws Exception {
		ListView list = (ListView) Robolectric.buildActivity(screen).setup().get().findViewById(listId);
		TestServer.idleUntil(() -> list.getChildCount() >= rows);
		return list;
	}

	private static String text(ListView list, int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	@Test
	public void commentsFriendsAndMessages() throws Exception {
		// a comment written on the shop page's "I will comment" screen
		IWillCommentActivity write = Robolectric.buildActivity(IWillCommentActivity.class,
				new Intent().putExtra("shopId", "101")).setup().get();
		((EditText) write.findViewById(R.id.edt_advice)).setText("味道很好");
		for (int id : new int[] { R.id.rtb_rq, R.id.rtb_hj, R.id.rtb_fw, R.id.rtb_pl }) {
			((RatingBar) write.findViewById(id)).setRating(5);
		}
		write.findViewById(R.id.btn_submit).performClick();
		TestServer.idleUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));

		ListView comments = loaded(MyCommentListActivity.class, R.id.lst_mycomment, 1);
		assertEquals("老北京火锅", text(comments, 0, R.id.txt_author));
		assertEquals("好评", text(comments, 0, R.id.txt_level));
		assertEquals("味道很好", text(comments, 0, R.id.txt_content));

		ListView friends = loaded(MyFriendListActivity.class, R.id.lst_friends, 1);
		assertEquals("小红", text(friends, 0, R.id.txt_name));

		ListView messages = loaded(MyMessageActivity.class, R.id.lst_order_status, 2);
		assertEquals("积分到账", text(messages, 0, R.id.theme));
		assertEquals("2024-05-02 20:15", text(messages, 0, R.id.time));
		assertEquals("欢迎加入", text(messages, 1, R.id.theme));
	}
}
