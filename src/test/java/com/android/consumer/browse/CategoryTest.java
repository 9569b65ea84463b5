/*
 * Walks from the category screen to a child category's shop list. The parent list must show four
 * rows, the first titled with its name. The first parent's child grid must hold two entries, and
 * clicking the first must start StoreTypeListActivity with a FilterEntity of id "11" and parent
 * "1". Building that activity from the intent must show the child's name in the first filter label
 * and exactly one shop. Before the test, the server is restarted and Browse.cityAndFix(false) sets
 * the city, position type "1" and a location fix.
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
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.consumer.R;
import com.android.consumer.TestServer;
import com.android.consumer.activity.CategoryActivity;
import com.android.consumer.activity.StoreTypeListActivity;
import com.android.consumer.entity.FilterEntity;
import com.common.android.lib.controls.view.pulltorefresh.PullToRefreshListView;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

	@Before
	public void setUp() throws Exception {
		TestServer.restart();
		// Passing false stores position type "1", while the permissions and the GPS fix are still
		// set up.
		Browse.cityAndFix(false);
	}

	@Test
	public void childCategoryListsItsShops() throws Exception {
		CategoryActivity categories = Robolectric.buildActivity(CategoryActivity.class).setup().get();
		ListView parents = (ListView) categories.findViewById(R.id.lst);
		TestServer.idleUntil(() -> parents.getAdapter().getCount() == 4);
		assertEquals("美食", ((TextView) Browse.row(parents, 0).findViewById(R.id.txt)).getText().toString());

		// The child grid lives inside the parent's row view, which is built here through the
		// adapter's getView rather than found on screen.
		GridView children = (GridView) Browse.row(parents, 0).findViewById(R.id.gv);
		assertEquals(2, children.getAdapter().getCount());
		children.performItemClick(null, 0, 0);
		Intent next = shadowOf(categories).getNextStartedActivity();
		assertEquals(StoreTypeListActivity.class.getName(), next.getComponent().getClassName());
		FilterEntity hotpot = (FilterEntity) next.getSerializableExtra("entity");
		assertEquals("11", hotpot.getId());
		assertEquals("1", hotpot.getParent());

		StoreTypeListActivity typeList = Robolectric.buildActivity(StoreTypeListActivity.class, next).setup().get();
		// getRefreshableView gives the ListView inside the pull-to-refresh wrapper, whose adapter
		// Browse.data unwraps.
		ListView shops = ((PullToRefreshListView) typeList.findViewById(R.id.ReFlashListView)).getRefreshableView();
		// The wait only ensures the first load has arrived; the exact count of 1 is asserted
		// afterwards.
		TestServer.idleUntil(() -> Browse.data(shops).getCount() > 0);
		assertEquals("火锅", ((TextView) typeList.findViewById(R.id.txt_filter1)).getText().toString());
		assertEquals(1, Browse.data(shops).getCount());
		assertEquals("老北京火锅", Browse.title(shops, 0));
	}
}
