/*
 * Checks the shop page against the stub server's shop data: the fields it shows, the screens each
 * tap starts, the pay popup and amount dialog, the favourite toggle and navigation. open builds
 * ShopDetailActivity from a shopId extra and is also used by ShopPagesTest; it returns once the
 * title bar's right image is visible, which these tests take as the server's answer having been
 * shown. setUp restarts the server before each test and keeps it, so a test can read the
 * favourites table afterwards. locate feeds location fixes through Robolectric's LocationManager
 * shadow.
 */
package com.android.consumer.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.android.consumer.TestServer.next;
import static com.android.consumer.TestServer.text;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.consumer.R;
import com.android.consumer.TestServer;
import com.android.consumer.activity.FavorableDetailActivity;
import com.android.consumer.activity.ImagePreviewActivity;
import com.android.consumer.activity.OrderDetailsActivity;
import com.android.consumer.activity.OrderPayActivity;
import com.android.consumer.activity.ShopAgioActivity;
import com.android.consumer.activity.ShopCommentActivity;
import com.android.consumer.activity.ShopDescActivity;
import com.android.consumer.activity.ShopDetailActivity;
import com.android.consumer.activity.ShopShopsActivity;
import com.android.consumer.entity.IndexDataEntity;
import com.android.consumer.entity.ShopDetailModel;

import stub.server.ConsumerServer;

@RunWith(RobolectricTestRunner.class)
public class ShopDetailTest {
	/**
	 * The server returned by TestServer.restart for this test; its tables show what the page
	 * saved.
	 */
	private ConsumerServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.restart();
	}

	/** The shop page as goShopDetailActivity opens it, once the server's answer is shown. */
	static ShopDetailActivity open(String shopId) throws Exception {
		Intent intent = new Intent().putExtra("shopId", shopId);
		ShopDetailActivity shop = Robolectric.buildActivity(ShopDetailActivity.class, intent).setup().get();
		// Callers read the shop's fields as soon as open returns, so this condition must turn true
		// only after the answer is shown.
		TestServer.idleUntil(() -> shop.findViewById(R.id.title_bar_right_img).getVisibility() == View.VISIBLE);
		return shop;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void shopPageShowsTheShopAndOpensItsActions() throws Exception {
		TestServer.login();
		ShopDetailActivity shop = open("101");
		assertEquals("老北京火锅", text(shop, R.id.txt_name));
		assertEquals("东城区王府井大街1号", text(shop, R.id.txt_addr));
		assertEquals("营业时间：10:00-22:00", text(shop, R.id.txt_time));
		assertEquals("01065001234", text(shop, R.id.txt_mobile));
		assertEquals("8.5折", text(shop, R.id.txt_is_discount));
		// The gap between rate and count is an ideographic space (U+3000), so an ASCII space fails
		// this assertion.
		assertEquals("好评率50%　4人", text(shop, R.id.txt_ping));
		// A delta of 0 demands exactly five stars.
		assertEquals(5f, ((RatingBar) shop.findViewById(R.id.rtb_star)).getRating(), 0f);
		assertEquals(View.VISIBLE, shop.findViewById(R.id.img_shopType).getVisibility());
		assertEquals(View.VISIBLE, shop.findViewById(R.id.txt_is_shine).getVisibility());
		// two of the three offers on the page, all of them in ShopAgioActivity
		assertEquals("火锅双人套餐", ((TextView) shop.findViewById(R.id.ui_ayt2).findViewById(R.id.ui_ab)).getText().toString());
		assertEquals("火锅四人套餐", ((TextView) shop.findViewById(R.id.ui_ayt1).findViewById(R.id.ui_ab)).getText().toString());
		// ui_ayt1 is the view showing the second title asserted above; its tap passes that offer
		// as the entity extra, whose aa is 511.
		shop.findViewById(R.id.ui_ayt1).performClick();
		assertEquals("511", ((IndexDataEntity) next(shop, FavorableDetailActivity.class).getSerializableExtra("entity")).getAa());
		shop.findViewById(R.id.ll_2).performClick();
		// ShopAgioActivity receives the whole offer list as a serializable extra, so all three
		// reach it though the shop page shows two.
		Intent agio = next(shop, ShopAgioActivity.class);
		assertEquals(3, ((List<ShopDetailModel>) agio.getSerializableExtra("data")).size());
		ShopAgioActivity all = Robolectric.buildActivity(ShopAgioActivity.class, agio).setup().get();
		ListView offers = (ListView) all.findViewById(R.id.ui_list_ayt);
		// Counts laid-out rows rather than adapter items, because the click below needs row 2 to
		// exist as a child view.
		TestServer.idleUntil(() -> offers.getChildCount() == 3);
		// Row 2 is the third offer, the one the shop page does not show, whose aa is 512.
		offers.getChildAt(2).findViewById(R.id.ui_ayt).performClick();
		assertEquals("512", ((IndexDataEntity) next(all, FavorableDetailActivity.class).getSerializableExtra("entity")).getAa());

		shop.findViewById(R.id.ll_mobile).performClick();
		// The raw started Intent is read here because the call uses the call action with a tel:
		// URI, not one of the app's activity classes.
		Intent call = shadowOf(shop).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:01065001234", call.getDataString());
		shop.findViewById(R.id.ll_wyyy).performClick();
		assertEquals("101", next(shop, OrderDetailsActivity.class).getStringExtra("shopId"));
		shop.findViewById(R.id.ll_desc).performClick();
		assertEquals("老北京火锅", next(shop, ShopDescActivity.class).getStringExtra("shopName"));
		shop.findViewById(R.id.ll_product).performClick();
		assertEquals("101", next(shop, ShopShopsActivity.class).getStringExtra("shopId"));
		shop.findViewById(R.id.ll_ping).performClick();
		assertEquals("101", next(shop, ShopCommentActivity.class).getStringExtra("shopId"));
		shop.findViewById(R.id.img_favicon).performClick();
		// The extra holds a server-relative path; ImagePreviewActivity in ShopPagesTest is opened
		// with this same value.
		assertEquals("/upload/shop/101_big.png", next(shop, ImagePreviewActivity.class).getStringExtra("bigImageUrl"));

		// pay: the shop offers the two pay kinds, then the amount dialog opens the payment
		shop.findViewById(R.id.btn_pay).performClick();
		// The pay button opens a popup of the two pay kinds; ui_dow leads to payType 2, while
		// ui_up in ShopPagesTest leads to payType 1.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ui_dow).performClick();
		Dialog amount = ShadowDialog.getLatestDialog();
		amount.findViewById(R.id.btn_okey).performClick();
		// An empty amount is refused with a toast; the same dialog is then filled and confirmed
		// again.
		assertEquals("请您输入支付金额", ShadowToast.getTextOfLatestToast());
		((EditText) amount.findViewById(R.id.edt)).setText("120");
		amount.findViewById(R.id.btn_okey).performClick();
		Intent pay = next(shop, OrderPayActivity.class);
		assertEquals("120", pay.getStringExtra("money"));
		assertEquals("101", pay.getStringExtra("shopId"));
		// getSerializableExtra gives a boxed Integer, so it equals the autoboxed 2.
		assertEquals(2, pay.getSerializableExtra("payType"));
		// The discount extra is the number from the 8.5折 label without its suffix.
		assertEquals("8.5", pay.getStringExtra("discount"));
	}

	@Test
	public void collectingNeedsTheLoginAndTogglesTheFavourite() throws Exception {
		// Shop 102 is opened without a login, so the first collect request is made with no user.
		ShopDetailActivity shop = open("102");
		shop.findViewById(R.id.title_bar_right_img).performClick();
		TestServer.idleUntil(() -> "收藏失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		// A failed collect must leave nothing in the favourites table.
		assertTrue(server.table("favourites").isEmpty());

		// logged in since the page opened: the collect goes with the user now logged in
		TestServer.login();
		shop.findViewById(R.id.title_bar_right_img).performClick();
		TestServer.idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// The row found for user 1, the user TestServer.login logs in, names the collected shop.
		assertEquals("102", server.find("favourites", "user", "1").getString("shop"));
		// The icon switches to the collect drawable, checked through the resource it was created
		// from.
		assertEquals(R.drawable.collect, shadowOf(((android.widget.ImageView) shop.findViewById(R.id.title_bar_right_img)).getDrawable()).getCreatedFromResId());
		// A second tap on the same icon undoes the favourite, and the row is gone afterwards.
		shop.findViewById(R.id.title_bar_right_img).performClick();
		TestServer.idleUntil(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(server.find("favourites", "user", "1"));
	}

	@Test
	public void navigationNeedsAFixAndSomeDistance() throws Exception {
		// With no fix set yet, the tap ends in the address-failure toast.
		ShopDetailActivity shop = open("101");
		shop.findViewById(R.id.ll_addr).performClick();
		assertEquals("当前地址获取失败", ShadowToast.getTextOfLatestToast());

		// This fix is the shop's own position, the daddr in the route asserted below, so the
		// distance is zero.
		locate(39.913, 116.410);
		shop.findViewById(R.id.ll_addr).performClick();
		assertEquals("距离太近不需要导航", ShadowToast.getTextOfLatestToast());

		// A fix roughly 13 km from the shop passes the distance check; before any maps activity is
		// registered, the page shows an alert dialog.
		locate(39.990, 116.300);
		shop.findViewById(R.id.ll_addr).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// with a maps app installed, the route from the fix to the shop is handed to it
		ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.Route");
		shadowOf(shop.getPackageManager()).addActivityIfNotPresent(maps);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("https");
		// The filter matches https VIEW intents, so the page's route link resolves to this
		// activity; without the DEFAULT category an implicit start would not match it.
		shadowOf(shop.getPackageManager()).addIntentFilterForActivity(maps, filter);
		shop.findViewById(R.id.ll_addr).performClick();
		Intent route = shadowOf(shop).getNextStartedActivity();
		assertNotNull(route);
		// Coordinates carry six decimals and run from the fix to the shop; the data string doubles
		// as the failure message.
		assertTrue(route.getDataString(), route.getDataString().contains("saddr=39.990000,116.300000&daddr=39.913000,116.410000"));
	}

	/** Sets the device's fix and lets the location client report it. */
	private static void locate(double lat, double lng) {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		// Advances the main looper's clock by 1.1 s, so tasks posted with a delay up to that run
		// and a location client working on the main looper can read the new fix.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
	}
}
