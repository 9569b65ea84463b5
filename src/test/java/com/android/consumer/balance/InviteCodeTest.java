/*
 * Reaches the invite-code screen by clicking its row on the account screen, then waits for the
 * stub's code "U80001" to appear. The QR image must be a bitmap drawable 300 pixels wide. The
 * title bar's right button must start a chooser whose wrapped send intent has text containing the
 * code.
 */
package com.android.consumer.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.consumer.R;
import com.android.consumer.TestServer;
import com.android.consumer.activity.AccountActivity;
import com.android.consumer.activity.MyU8codeActivity;

/** My invite code: the code, its QR picture, and sharing it through the share chooser. */
@RunWith(RobolectricTestRunner.class)
public class InviteCodeTest {

	@Test
	public void showsCodeAndQrAndSharesIt() throws Exception {
		TestServer.restart();
		TestServer.login();
		AccountActivity from = Robolectric.buildActivity(AccountActivity.class).setup().get();
		from.findViewById(R.id.ll_u8code).performClick();
		MyU8codeActivity page = Robolectric.buildActivity(MyU8codeActivity.class, shadowOf(from).getNextStartedActivity())
				.setup().get();
		TextView code = (TextView) page.findViewById(R.id.txt_code);
		// The code arrives from a request, so the looper is idled until the text shows it.
		TestServer.idleUntil(() -> "U80001".equals(code.getText().toString()));
		BitmapDrawable qr = (BitmapDrawable) ((ImageView) page.findViewById(R.id.img_code)).getDrawable();
		assertNotNull(qr);
		// The width checks the size the QR bitmap is generated at.
		assertEquals(300, qr.getBitmap().getWidth());

		page.findViewById(R.id.title_bar_right_layout).performClick();
		Intent chooser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the real send intent in EXTRA_INTENT, and the shared text is read
		// from there.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("我的邀请码是U80001"));
	}
}
