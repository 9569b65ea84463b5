/*
 * Tests the Nearby tab of MainActivity, and the type list, with a GPS fix set by
 * Browse.cityAndFix(true). openNearbyTab builds the tab and waits for its first page of four
 * shops. The tests then open filter panels by clicking the filter labels, click rows in each
 * panel's parent and child lists reached through panelList, and wait for the shop list to reload
 * to a known count. They cover paging to the end, the back key closing a panel before the screen,
 * filters narrowing to an empty result, categories reloading after the position type changes, a
 * map marker's info window, and a business circle replacing a distance.
 */
package com.android.consumer.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.consumer.R;
import com.android.consumer.TestServer;
import com.android.consumer.activity.MainActivity;
import com.android.consumer.activity.ShopDetailActivity;
import com.android.consumer.activity.StoreTypeListActivity;
import com.android.consumer.controls.view.BottomBarView;
import com.android.consumer.controls.view.StoreFilterAllView;
import com.android.consumer.entity.DataEntity;
import com.android.consumer.entity.FilterEntity;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.common.android.lib.controls.view.pulltorefresh.PullToRefreshListView;

import stub.server.ConsumerServer;

@RunWith(RobolectricTestRunner.class)
public class NearbyTest {
	private ConsumerServer server;
	/**
	 * Set by each test, either through openNearbyTab or by building the type list directly, before
	 * panelList or shops are used.
	 */
	private Activity host;
	private ListView shops;

	@Before
	public void setUp() throws Exception {
		server = TestServer.restart();
		// Passing true stores position type "0" along with the fix.
		Browse.cityAndFix(true);
	}

	/** The Nearby tab, its first page loaded: the city's 5 shops, 4 a page, nearest first. */
	private void openNearbyTab() throws Exception {
		host = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("flag", "nearby")).setup().get();
		shops = ((PullToRefreshListView) host.findViewById(R.id.ReFlashListView)).getRefreshableView();
		TestServer.idleUntil(() -> Browse.data(shops).getCount() == 4);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the scroll back to the top ends
	}

	private ListView panelList(int panel, int list) {
		// Every panel uses the same list ids, so the search starts inside the panel view to pick
		// that panel's list.
		return (ListView) host.findViewById(panel).findViewById(list);
	}

	@Test
	public void pagesFiltersAndEmptyResult() throws Exception {
		// An extra category with no children, used below to reach a child list that holds only the
		// all row.
		server.table("categories").add(ConsumerServer.map("aa", "5", "ab", "其他", "ac", "/upload/type/other.png"));
		openNearbyTab();
		assertEquals("老北京火锅", Browse.title(shops, 0));
		Browse.swipeToEnd(shops);
		// The second page adds the fifth shop: 4 + 1.
		TestServer.idleUntil(() -> Browse.data(shops).getCount() == 5);
		Browse.swipeToEnd(shops);
		// With nothing left to load, another swipe to the end only shows the all-loaded toast.
		assertEquals("数据加载完毕", ShadowToast.getTextOfLatestToast());

		host.findViewById(R.id.txt_filter4).performClick();
		StoreFilterAllView kinds = (StoreFilterAllView) host.findViewById(R.id.view_filter_all);
		assertTrue(kinds.isShowing());
		// With a panel open, back closes the panel and does not finish the activity.
		host.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		assertFalse(kinds.isShowing());
		assertFalse(host.isFinishing());

		host.findViewById(R.id.txt_filter4).performClick();
		panelList(R.id.view_filter_all, R.id.lst_parent).performItemClick(null, 1, 0); // 众享商户
		// This kind filter leaves 3 of the 5 shops.
		TestServer.idleUntil(() -> Browse.data(shops).getCount() == 3);
		assertEquals("众享商户", ((TextView) host.findViewById(R.id.txt_filter4)).getText().toString());

		host.findViewById(R.id.txt_filter3).performClick();
		panelList(R.id.view_filter_user, R.id.lst_parent).performItemClick(null, 5, 0); // 人均由高到低
		// The wait is on row 1 because the reordering arrives asynchronously.
		TestServer.idleUntil(() -> "美丽发艺".equals(Browse.title(shops, 1)));
		assertEquals("老北京火锅", Browse.title(shops, 0));
		assertEquals("川味快餐", Browse.title(shops, 2));

		// The type panel loads its parent rows through a request of its own, which must answer
		// before its rows can be clicked.
		TestServer.idleUntil(() -> panelList(R.id.view_filter_type, R.id.lst_parent).getAdapter().getCount() > 2); // its own request
		host.findViewById(R.id.txt_filter1).performClick();
		ListView children = panelList(R.id.view_filter_type, R.id.lst_child);
		panelList(R.id.view_filter_type, R.id.lst_parent).performItemClick(null, 2, 0); // 休闲娱乐
		// Choosing a parent that has no children leaves only its all row in the child list.
		panelList(R.id.view_filter_type, R.id.lst_parent).performItemClick(null, 5, 0); // 其他: no children
		assertEquals(1, children.getCount()); // 所有其他
		panelList(R.id.view_filter_type, R.id.lst_parent).performItemClick(null, 2, 0);
		children.performItemClick(null, 1, 0); // KTV: none is 众享商户
		// KTV together with the kind filter still active matches no shop, so the list empties and
		// the no-shops toast appears.
		TestServer.idleUntil(() -> Browse.data(shops).getCount() == 0);
		assertEquals("附近无商家信息", ShadowToast.getTextOfLatestToast());
		assertEquals("KTV", ((TextView) host.findViewById(R.id.txt_filter1)).getText().toString());

		// 美食 opened last; a new position type reloads the categories and the panel shows KTV's row again
		host.findViewById(R.id.txt_filter1).performClick();
		panelList(R.id.view_filter_type, R.id.lst_parent).performItemClick(null, 1, 0); // 美食
		shadowOf(Looper.getMainLooper()).idle();
		host.findViewById(R.id.txt_filter1).performClick();
		// Switching to position type "1" and sending the city-changed broadcast, then moving to
		// tab 0 and back to tab 1, makes the categories load again.
		Browse.cityAndFix(false);
		host.sendBroadcast(new Intent("com.android.consumer.fragment.cityChanged"));
		shadowOf(Looper.getMainLooper()).idle();
		BottomBarView bar = (BottomBarView) host.findViewById(R.id.bottomBar);
		bar.getChildAt(0).performClick();
		bar.getChildAt(1).performClick();
		TestServer.idleUntil(() -> "KTV".equals(name(Browse.row(children, 1))));
		host.findViewById(R.id.txt_filter1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// getChildAt reads the row the panel actually laid out, not one built from the adapter as
		// in the wait above.
		assertEquals("KTV", name(children.getChildAt(1)));
	}

	private static String name(View row) {
		return ((TextView) row.findViewById(R.id.txt_name)).getText().toString();
	}

	@Test
	public void mapMarkerInfoWindowOpensShop() throws Exception {
		openNearbyTab();
		host.findViewById(R.id.img_toggle).performClick();
		MapView mapView = (MapView) host.findViewById(R.id.bmapView);
		assertEquals(View.VISIBLE, mapView.getVisibility());
		BaiduMap map = mapView.getMap();
		// One overlay per shop on the first page gives 4.
		TestServer.idleUntil(() -> map.getOverlays().size() == 4);
		// The shop id is read from the marker's extra info before clicking, so the started intent
		// can be compared against it.
		Marker marker = (Marker) map.getOverlays().get(1);
		String shopId = ((DataEntity) marker.getExtraInfo().getSerializable("entity")).getAa();
		// The marker click opens the info window, and clicking that window starts the shop detail
		// screen for the marker's shop.
		assertTrue(map.performMarkerClick(marker));
		assertTrue(map.performInfoWindowClick());
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(ShopDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(shopId, next.getStringExtra("shopId"));
	}

	@Test
	public void circleChosenAfterDistanceReplacesIt() throws Exception {
		openNearbyTab();
		host.findViewById(R.id.txt_filter2).performClick();
		ListView modes = panelList(R.id.view_filter_distance, R.id.lst_child);
		ListView choices = panelList(R.id.view_filter_distance, R.id.lst_parent);
		TestServer.idleUntil(() -> modes.getAdapter().getCount() == 4); // 附近, 热门商圈, 2 areas
		// The choice is clicked on the row view built by getView rather than through the list's
		// performItemClick.
		Browse.row(choices, 1).performClick(); // 500米
		// Only 1 shop lies within 500 m of the fix.
		TestServer.idleUntil(() -> Browse.data(shops).getCount() == 1);

		host.findViewById(R.id.txt_filter2).performClick();
		modes.performItemClick(null, 1, 0); // 热门商圈
		// Choosing the circle mode refills the choice list with the 2 circles.
		TestServer.idleUntil(() -> choices.getAdapter().getCount() == 2);
		Browse.row(choices, 1).performClick(); // 中关村
		// The circle replaces the distance filter rather than adding to it: 2 shops show, more
		// than the 1 within 500 m, and the label shows the circle's name.
		TestServer.idleUntil(() -> Browse.data(shops).getCount() == 2);
		assertEquals("中关村", ((TextView) host.findViewById(R.id.txt_filter2)).getText().toString());
		assertEquals("好邻居超市", Browse.title(shops, 0));
	}

	@Test
	public void backInTypeListClosesPanelFirst() throws Exception {
		// An entity with only a parent and a name, the same fields the home icon grid's intent
		// carries.
		FilterEntity food = new FilterEntity();
		food.setParent("1");
		food.setName("美食");
		host = Robolectric.buildActivity(StoreTypeListActivity.class,
				new Intent().putExtra("entity", food)).setup().get();
		shops = ((PullToRefreshListView) host.findViewById(R.id.ReFlashListView)).getRefreshableView();
		// Category "1" has 2 shops.
		TestServer.idleUntil(() -> Browse.data(shops).getCount() == 2);
		host.findViewById(R.id.txt_filter4).performClick();
		// The first back closes the open kind panel; only the second back finishes the activity.
		host.onBackPressed();
		assertFalse(((StoreFilterAllView) host.findViewById(R.id.view_filter_all)).isShowing());
		assertFalse(host.isFinishing());
		host.onBackPressed();
		assertTrue(host.isFinishing());
	}
}
