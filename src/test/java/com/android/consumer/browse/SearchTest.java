/*
 * Robolectric tests of shop search, from the home screen's search field to a shop page.
 * openFromHome opens the search history screen the way a user would, and each test drives it from
 * there. The first test checks the extras handed to the results screen, the single hit and its
 * click-through. It then checks that the keyword shows up in history on a new screen, and that a
 * keyword with no hits only shows a toast. The second test checks that an empty keyword starts
 * nothing.
 */
package com.android.consumer.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.android.consumer.R;
import com.android.consumer.TestServer;
import com.android.consumer.activity.MainActivity;
import com.android.consumer.activity.SearchActivity;
import com.android.consumer.activity.SearchHistoryActivity;
import com.android.consumer.activity.ShopDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Before
	public void setUp() throws Exception {
		// A fresh stub server before each test, so results and history do not carry over from
		// another test.
		TestServer.restart();
		Browse.cityAndFix(true);
	}

	/**
	 * Builds MainActivity with flag "index", taps its search field, asserts that the history
	 * screen was the one started, and builds that screen from the same intent; it is called a
	 * second time later to show that history outlives a screen instance.
	 */
	private SearchHistoryActivity openFromHome() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("flag", "index")).setup().get();
		main.findViewById(R.id.edt_search).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchHistoryActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(SearchHistoryActivity.class, next).setup().get();
	}

	@Test
	public void keywordFindsShopsAndIsRemembered() throws Exception {
		SearchHistoryActivity history = openFromHome();
		((EditText) history.findViewById(R.id.edt_search)).setText("火锅");
		history.findViewById(R.id.btn_search).performClick();
		Intent next = shadowOf(history).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("火锅", next.getStringExtra("keyword"));
		// The extras sent along with the keyword are checked as exact strings; the results screen
		// is built from this same intent below.
		assertEquals("131", next.getStringExtra("dd"));
		assertEquals("0", next.getStringExtra("ee"));

		SearchActivity results = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
		ListView list = (ListView) results.findViewById(R.id.lst_search);
		// Results load asynchronously; the test waits for the first row, then requires exactly
		// one.
		TestServer.idleUntil(() -> list.getAdapter().getCount() > 0);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("老北京火锅", Browse.title(list, 0));
		// Clicking position 0 with no view is enough to open the shop page for shop "101", and the
		// results screen finishes itself at the same time.
		list.performItemClick(null, 0, 0);
		Intent shop = shadowOf(results).getNextStartedActivity();
		assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("101", shop.getStringExtra("shopId"));
		assertTrue(results.isFinishing());

		// the keyword is listed when the screen opens again
		ListView keywords = (ListView) openFromHome().findViewById(R.id.lst_history);
		assertEquals(1, keywords.getAdapter().getCount());
		assertEquals("火锅", keywords.getAdapter().getItem(0));

		// Copying the intent keeps the other extras, so only the keyword differs from the
		// successful search and the outcome is a toast instead of a list.
		Intent none = new Intent(next).putExtra("keyword", "烤鸭");
		Robolectric.buildActivity(SearchActivity.class, none).setup();
		TestServer.idleUntil(() -> "附近暂无该类商家".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void emptyKeywordIsRefused() throws Exception {
		SearchHistoryActivity history = openFromHome();
		// The search field was never filled, so the click is refused with a toast and no activity
		// is started.
		history.findViewById(R.id.btn_search).performClick();
		assertEquals("请输入商家关键字", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(history).getNextStartedActivity());
	}
}
