/*
 * Runs the start flow against the stub server: the welcome screen, the city choice with search and
 * a letter index, and the main window with its home list, tabs and exit on a second back press. A
 * shadow Geocoder answers every location with one city except 0,0, which has none. setUp places a
 * network fix on the location manager and clears the static current city, so each test begins with
 * no chosen city. saveCity writes a city both to Global and to the config shared preferences, and
 * with both set the welcome screen goes straight to the main window.
 */
package com.android.consumer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.consumer.R;
import com.android.consumer.TestServer;
import com.android.consumer.common.Global;
import com.android.consumer.controls.view.BottomBarView;
import com.android.consumer.entity.CityEntity;

/**
 * The Config puts CityGeocoder in place of the platform Geocoder for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartTest.CityGeocoder.class)
public class StartTest {

	/** The platform's geocoder, answering every place with 北京 and its city code 131, but none at 0,0 (at sea). */
	@Implements(Geocoder.class)
	public static class CityGeocoder {
		/**
		 * Returns at most one address whatever max is; the city code travels in the address extras
		 * under cityCode, and the location row later saves it as 131.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			// An exact 0,0 is the only case with no result; the location-row test uses it so that
			// the first fix finds no city.
			if (latitude == 0 && longitude == 0) {
				return Collections.emptyList();
			}
			Address address = new Address(Locale.CHINA);
			address.setLocality("北京");
			address.setAddressLine(0, "北京市东城区王府井大街");
			Bundle extras = new Bundle();
			extras.putString("cityCode", "131");
			address.setExtras(extras);
			return Collections.singletonList(address);
		}
	}

	@Before
	public void setUp() throws Exception {
		TestServer.restart();
		Global.setCurrentCity(new CityEntity()); // no city saved yet (the static survives earlier tests)
		// Any fix other than 0,0 geocodes to the one city, so this gives every test a position
		// that can be located.
		locate(39.915, 116.404);
	}

	/** The device's last known fix. */
	private static void locate(double latitude, double longitude) {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
	}

	/**
	 * With no city saved, the welcome screen opens the city list with from set to true and
	 * finishes; once a city is saved, it opens the main window on the index tab instead.
	 */
	@Test
	public void launcherOpensCityChoiceFirstThenTheMainWindow() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(CityListActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("from", false));
		assertTrue(welcome.isFinishing());

		saveCity("131", "北京");
		welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("index", next.getStringExtra("flag"));
	}

	@Test
	public void choosingACityFromTheStartSavesItAndOpensTheMainWindow() throws Exception {
		// The location row shows the geocoded city, and the list holds six cities in the order of
		// their romanized initials: B, C, G, H, S, S.
		CityListActivity activity = openCityList();
		assertEquals("北京", ((TextView) activity.findViewById(R.id.txt_location)).getText().toString());
		ListView list = (ListView) activity.findViewById(R.id.contacts_list_view);
		assertEquals("[北京, 成都, 广州, 杭州, 上海, 深圳]", names(list).toString());

		((EditText) activity.findViewById(R.id.et_search)).setText("州");
		TestServer.idleUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals("[广州, 杭州]", names(list).toString());
		// the letter bar's H band jumps to 杭州's row in the search result
		View bar = activity.findViewById(R.id.alphabetButton);
		// Touches the middle of the ninth of 28 equal bands of the bar's height, the H band; with
		// a height of 280 that is y = 85, and 杭州 is row 1 of the filtered list.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0,
				bar.getHeight() * 8.5f / 28, 0));
		// Running the looper lets the jump take effect before the selected position is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, list.getSelectedItemPosition());
		((EditText) activity.findViewById(R.id.et_search)).setText("");
		assertEquals(6, list.getAdapter().getCount());

		// a touch at the letter bar's S band jumps the list to 上海
		bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0,
				bar.getHeight() * 19.5f / 28, 0));
		assertEquals("S", ((TextView) activity.findViewById(R.id.section_toast_text)).getText().toString());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(4, list.getSelectedItemPosition());

		// Clicking row 4 chooses 上海, whose id is 289. It becomes the current city and is written
		// to config, a cityChanged broadcast is sent, and the main window opens on the index tab.
		shadowOf(list).performItemClick(4);
		assertEquals("289", Global.getCurrentCity().getAa());
		assertEquals("上海", Global.getCurrentCity().getAb());
		assertEquals("289", activity.getSharedPreferences("config", Context.MODE_PRIVATE).getString("cityCode", null));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "com.android.consumer.fragment.cityChanged".equals(i.getAction())));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("index", next.getStringExtra("flag"));
	}

	@Test
	public void locationRowSavesTheLocatedCityOfTheList() throws Exception {
		// a first fix where no city is found is passed over for the next one that has a city
		locate(0, 0);
		// The welcome screen's intent is passed to the city list as in openCityList, but while the
		// only fix is at 0,0 the location row stays hidden.
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		CityListActivity activity = Robolectric.buildActivity(CityListActivity.class,
				shadowOf(welcome).getNextStartedActivity()).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.contacts_list_view);
		TestServer.idleUntil(() -> list.getAdapter().getCount() == 6);
		assertEquals(View.GONE, activity.findViewById(R.id.ll_location).getVisibility());
		// After the fix moves and 1100 ms of looper time pass, the list shows the located city.
		locate(39.915, 116.404);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals("北京", ((TextView) activity.findViewById(R.id.txt_location)).getText().toString());
		// Tapping the location row saves city 131 with positionType "0", where saveCity writes
		// "1", and opens the main window, whose home list must then load that city's rows.
		activity.findViewById(R.id.txt_location).performClick();
		assertEquals("131", Global.getCurrentCity().getAa());
		SharedPreferences config = activity.getSharedPreferences("config", Context.MODE_PRIVATE);
		assertEquals("131", config.getString("cityCode", null));
		assertEquals("0", config.getString("positionType", null));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		ListView home = (ListView) main.findViewById(R.id.homeListView).findViewById(android.R.id.list);
		TestServer.idleUntil(() -> rows(home).contains("老北京火锅"));
	}

	@Test
	public void mainWindowShowsTheCityHomeSwitchesTabsAndExitsOnTwoBacks() throws Exception {
		// Saves the city directly, so the main window starts for it without going through the city
		// list.
		saveCity("131", "北京");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("flag", "index");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		ListView home = (ListView) main.findViewById(R.id.homeListView).findViewById(android.R.id.list);
		ViewPager ads = (ViewPager) main.findViewById(R.id.ad_viewpager), categories = (ViewPager) main.findViewById(R.id.ad_viewpager2);
		// Waits until the home rows and the adapters of both pagers are filled, since all of them
		// arrive asynchronously.
		TestServer.idleUntil(() -> rows(home).contains("老北京火锅") && rows(home).contains("火锅双人套餐")
				&& ads.getAdapter() != null && ads.getAdapter().getCount() > 0
				&& categories.getAdapter() != null && categories.getAdapter().getCount() > 0);
		assertEquals("北京", ((TextView) main.findViewById(R.id.txt_city)).getText().toString());
		List<String> rows = rows(home);
		// 火锅双人套餐 must come after the heading text 优惠活动, and 老北京火锅 after 热门推荐; if this fails, the
		// message lists every row.
		assertTrue(rows.toString(), rows.indexOf("优惠活动") < rows.indexOf("火锅双人套餐")
				&& rows.indexOf("热门推荐") < rows.indexOf("老北京火锅"));
		assertFalse(rows.contains("小笼包特价"));
		assertEquals(2, ads.getAdapter().getCount());
		assertEquals(1, categories.getAdapter().getCount());

		BottomBarView bar = (BottomBarView) main.findViewById(R.id.bottomBar);
		// tags is indexed by bar child, and the loop visits children 1, 2, 3 and then 0, so it
		// ends back on the home tab.
		String[] tags = { "HomeFragment", "NearbyFragment", "MineFragment", "MoreFragment", "HomeFragment" };
		for (int i : new int[] { 1, 2, 3, 0 }) {
			bar.getChildAt(i).performClick();
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Fragment shown = main.getSupportFragmentManager().findFragmentByTag(tags[i]);
			assertTrue(tags[i], shown.isVisible());
			assertTrue(bar.getChildAt(i).isSelected());
		}
		// After the return to home, the Nearby fragment shown earlier is hidden rather than
		// removed.
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("NearbyFragment").isHidden());

		// The first back press only shows the exit hint toast; a second press right after it
		// finishes the window.
		main.onBackPressed();
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	/**
	 * Writes the city to Global and to the config preferences; commit writes synchronously, so the
	 * next activity built reads the new values.
	 */
	private static void saveCity(String id, String name) {
		CityEntity city = new CityEntity();
		city.setAa(id);
		city.setAb(name);
		Global.setCurrentCity(city);
		RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
				.putString("cityCode", id).putString("positionType", "1").commit();
	}

	/** The city list as the start opens it, once the server's list and the location fix arrived. */
	private static CityListActivity openCityList() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent intent = shadowOf(welcome).getNextStartedActivity();
		CityListActivity activity = Robolectric.buildActivity(CityListActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.contacts_list_view);
		// The list counts as ready only when six cities are listed and the location row is
		// visible, meaning both the server list and the geocoded fix have arrived.
		TestServer.idleUntil(() -> list.getAdapter().getCount() == 6
				&& activity.findViewById(R.id.ll_location).getVisibility() == View.VISIBLE);
		return activity;
	}

	/**
	 * Builds each row fresh through the adapter and reads the view with id name, so the result
	 * follows the adapter's current filter rather than what the ListView has laid out.
	 */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name)).getText().toString());
		}
		return names;
	}

	/** The texts of the home list's rows (below its header), as the adapter draws them. */
	private static List<String> rows(ListView list) {
		List<String> texts = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		// When a ListView has header or footer views, getAdapter returns the wrapping adapter
		// whose positions include them, so the loop skips them to keep only content rows.
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			collect(adapter.getView(i, null, list), texts);
		}
		return texts;
	}

	/**
	 * Walks the view tree depth first, adding each TextView's text in child order; TextView
	 * subclasses such as buttons count as well, and any other leaf view adds nothing.
	 */
	private static void collect(View view, List<String> texts) {
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
