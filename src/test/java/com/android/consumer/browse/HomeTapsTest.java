/*
 * Opens the home tab and, once both its list and the category pager have loaded, taps what they
 * show. The list's ten data rows are a heading, three activities, a second heading and five shops.
 * An activity row and a shop row each start their detail screen with the row's id, and the first
 * heading opens the promotions list. In the pager's icon grid, icon 4 opens the category screen
 * and icon 0 opens a type list for parent "1". Each step is checked by the class name and extras
 * of the intent that was started.
 */
package com.android.consumer.browse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.consumer.R;
import com.android.consumer.TestServer;
import com.android.consumer.activity.CategoryActivity;
import com.android.consumer.activity.FavorableDetailActivity;
import com.android.consumer.activity.MainActivity;
import com.android.consumer.activity.ShopDetailActivity;
import com.android.consumer.activity.StoreListActivity;
import com.android.consumer.activity.StoreTypeListActivity;
import com.android.consumer.entity.DataEntity;
import com.android.consumer.entity.FilterEntity;
import com.common.android.lib.controls.view.pulltorefresh.PullToRefreshListView;

@RunWith(RobolectricTestRunner.class)
public class HomeTapsTest {

	@Before
	public void setUp() throws Exception {
		TestServer.restart();
		Browse.cityAndFix(false);
	}

	@Test
	public void homeRowsHeaderAndCategoriesOpenTheirScreens() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("flag", "index")).setup().get();
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.homeListView)).getRefreshableView();
		ViewPager pager = (ViewPager) main.findViewById(R.id.ad_viewpager2);
		// "优惠活动" and the city's 3 activities, "热门推荐" and its 5 shops; the category pager's own request
		TestServer.idleUntil(() -> Browse.data(list).getCount() == 10 && pager.getAdapter().getCount() > 0);

		Browse.row(list, 1).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(FavorableDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("501", ((DataEntity) next.getSerializableExtra("entity")).getAa());

		// Passing row 1's view as convertView checks that a recycled activity row is rebound as a
		// shop row. Position 5 is the first shop: 0 is a heading, 1 to 3 are activities, 4 is the
		// second heading.
		View shop = Browse.data(list).getView(5, Browse.row(list, 1), list); // an activity's row, recycled
		assertEquals("老北京火锅", ((TextView) shop.findViewById(R.id.txt_title)).getText().toString());
		assertEquals(View.VISIBLE, shop.findViewById(R.id.rtb_star1).getVisibility());
		shop.performClick();
		next = shadowOf(main).getNextStartedActivity();
		assertEquals(ShopDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("101", next.getStringExtra("shopId"));

		// performItemClick positions include header views, so adding getHeaderViewsCount reaches
		// data position 0, the first heading.
		list.performItemClick(Browse.row(list, 0), list.getHeaderViewsCount(), 0);
		next = shadowOf(main).getNextStartedActivity();
		assertEquals(StoreListActivity.class.getName(), next.getComponent().getClassName());
		StoreListActivity hot = Robolectric.buildActivity(StoreListActivity.class, next).setup().get();
		ListView promotions = (ListView) hot.findViewById(R.id.lst_store);
		// The promotions list shows the city's three activities.
		TestServer.idleUntil(() -> promotions.getAdapter().getCount() == 3);
		assertEquals("人均：88元", ((TextView) Browse.row(promotions, 0).findViewById(R.id.txt_price)).getText().toString());
		// Item 1 is the second promotion, whose entity id is "502".
		promotions.performItemClick(null, 1, 0);
		next = shadowOf(hot).getNextStartedActivity();
		assertEquals(FavorableDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("502", ((DataEntity) next.getSerializableExtra("entity")).getAa());

		// instantiateItem builds page 0's view directly, so its icon grid can be clicked without a
		// layout pass.
		GridView icons = (GridView) ((View) pager.getAdapter().instantiateItem(pager, 0)).findViewById(R.id.gv_category);
		icons.performItemClick(null, 4, 0);
		assertEquals(CategoryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		icons.performItemClick(null, 0, 0);
		next = shadowOf(main).getNextStartedActivity();
		assertEquals(StoreTypeListActivity.class.getName(), next.getComponent().getClassName());
		FilterEntity type = (FilterEntity) next.getSerializableExtra("entity");
		assertEquals("1", type.getParent());
		assertEquals("美食", type.getName());
	}
}
