/*
 * Opens the complaint screen the way an order's page does, through IntentUtil.goComplentActivity
 * from a bare activity for the seeded order "O900". A first submit with text but no category gives
 * a toast. After the no-refund button is checked, the submit finishes the page and the stub stores
 * a complaint with the order, type "1" and the typed text.
 */
package com.android.consumer.balance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.consumer.R;
import com.android.consumer.TestServer;
import com.android.consumer.activity.ComplentActivity;
import com.android.consumer.util.IntentUtil;

import stub.server.ConsumerServer;

/** A complaint about an order, opened as an order's page opens it. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintTest {

	@Test
	public void complaintIsSentForTheOrder() throws Exception {
		ConsumerServer server = TestServer.restart();
		TestServer.login();
		// The order row lets the stub accept a complaint that names "O900".
		server.table("orders").add(ConsumerServer.map("aa", "O900", "user", "1", "shop", "1"));
		// A blank activity is enough as the host; only the intent it starts is used.
		Activity order = Robolectric.buildActivity(Activity.class).setup().get();
		IntentUtil.goComplentActivity(order, "O900");
		ComplentActivity page = Robolectric.buildActivity(ComplentActivity.class, shadowOf(order).getNextStartedActivity())
				.setup().get();
		((TextView) page.findViewById(R.id.edt_context)).setText("商家未退款");
		page.findViewById(R.id.btn_commit).performClick();
		assertEquals("请选择投诉类别", ShadowToast.getTextOfLatestToast());
		((RadioButton) page.findViewById(R.id.rbn_nomoney)).setChecked(true);
		page.findViewById(R.id.btn_commit).performClick();
		// The page finishing is the sign that the asynchronous submit got its answer.
		TestServer.idleUntil(page::isFinishing);
		assertEquals("投诉成功", ShadowToast.getTextOfLatestToast());
		// This is the first row of the table, which starts empty after the restart.
		JSONObject complaint = server.table("complaints").getJSONObject(0);
		assertEquals("O900", complaint.getString("order"));
		assertEquals("1", complaint.getString("type"));
		assertEquals("商家未退款", complaint.getString("text"));
	}
}
