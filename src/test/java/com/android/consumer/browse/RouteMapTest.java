/*
 * Robolectric test of the route map screen. A plain activity launches the guide map with a shop's
 * coordinates, and the test builds the started screen from the captured intent. It then waits for
 * a location fix and checks that the single overlay is a marker at the shop. Finally it tears the
 * screen down and checks that no later location update arrives.
 */
package com.android.consumer.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.os.Looper;

import com.android.consumer.R;
import com.android.consumer.TestServer;
import com.android.consumer.activity.BaiduGuideMapActivity;
import com.android.consumer.util.IntentUtil;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;

@RunWith(RobolectricTestRunner.class)
public class RouteMapTest {

	@Before
	public void setUp() throws Exception {
		Browse.cityAndFix(true);
	}

	@Test
	public void routeMapMarksTheShopAndMyLocation() throws Exception {
		// A bare activity is only a launch context: goBaiduGuideMapActivity starts the map screen
		// from it, and its shadow hands back the intent that was started.
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		// The first string ends up as the marker's longitude and the second as its latitude, as
		// the assertions below show.
		IntentUtil.goBaiduGuideMapActivity("116.318", "39.984", from);
		ActivityController<BaiduGuideMapActivity> controller = Robolectric.buildActivity(BaiduGuideMapActivity.class,
				shadowOf(from).getNextStartedActivity()).setup();
		BaiduGuideMapActivity route = controller.get();
		BaiduMap map = ((MapView) route.findViewById(R.id.bmapView1)).getMap();
		// Location arrives asynchronously, so the test waits for it before counting overlays; the
		// own position is held as location data, not as an overlay.
		TestServer.idleUntil(() -> map.getMyLocationData() != null);
		assertEquals(1, map.getOverlays().size());
		Marker shop = (Marker) map.getOverlays().get(0);
		// Compared with a 1e-9 tolerance because the coordinate strings become doubles.
		assertEquals(39.984, shop.getPosition().latitude, 1e-9);
		assertEquals(116.318, shop.getPosition().longitude, 1e-9);

		// once the screen is left, the location client stops
		controller.pause().stop().destroy();
		// The data is cleared after destroy, then the looper runs two seconds of posted work; an
		// update still running would set it again and the null check would fail.
		map.setMyLocationData(null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(map.getMyLocationData());
	}
}
