package com.android.consumer.browse;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.consumer.R;

/** What the browse tests share: the chosen city, a location fix, rows of lists and a swipe. */
final class Browse {

	/** City 131 chosen as the city list stores it; with a fix at the first seed shop when located. */
	static void cityAndFix(boolean located) {
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("cityCode", "131")
				.putString("positionType", located ? "0" : "1").commit();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.913);
		fix.setLongitude(116.410);
		fix.setTime(System.currentTimeMillis());
		lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The list's own adapter, without its header and footer rows. */
	static Adapter data(ListView list) {
		Adapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The row the list shows for a data position. */
	static View row(ListView list, int position) {
		return data(list).getView(position, null, list);
	}

	static String title(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.txt_title)).getText().toString();
	}

	/** Fingers drawn up the list until it shows its end. */
	static void swipeToEnd(ListView list) {
		for (int i = 0; i < 10 && list.canScrollVertically(1); i++) {
			swipeUp(list);
		}
	}

	/** A finger drawn up the list and lifted: the list scrolls and comes to rest. */
	static void swipeUp(View list) {
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f, y = list.getHeight() * 0.9f, step = list.getHeight() * 0.16f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y - i * step, 0));
		}
		// held still before lifting: no fling, the list comes to rest at once
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_MOVE, x, y - 5 * step, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y - 5 * step, 0));
	}
}
