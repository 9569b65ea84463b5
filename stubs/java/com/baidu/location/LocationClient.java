// Stand-in for the Baidu location SDK's LocationClient: reports Android's last known location, with Geocoder's city and address, on the main thread.
// Android's Address has no city-code field: the city code is read from the Address's extras under "cityCode", and stays null without that extra.
package com.baidu.location;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	// the last place looked up in the Geocoder, so a fix that has not moved is not looked up again
	private Location geocoded;
	private Address address;

	private final Runnable request = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = locate();
			if (location != null) {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(request);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(request);
	}

	/** The newest last known location over the enabled providers, or null when there is none. */
	private BDLocation locate() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		for (String provider : manager.getProviders(true)) {
			if (!option.openGps && LocationManager.GPS_PROVIDER.equals(provider)) {
				continue;
			}
			try {
				Location last = manager.getLastKnownLocation(provider);
				if (last != null && (best == null || last.getTime() > best.getTime())) {
					best = last;
				}
			} catch (SecurityException e) {
				// no location permission granted: no fix from this provider
			}
		}
		if (best == null) {
			return null;
		}
		BDLocation location = new BDLocation();
		location.setLatitude(best.getLatitude());
		location.setLongitude(best.getLongitude());
		location.setRadius(best.getAccuracy());
		if ("all".equals(option.addrType)) {
			Address found = lookUp(best);
			if (found != null) {
				location.setCity(found.getLocality());
				location.setAddrStr(found.getAddressLine(0));
				if (found.getExtras() != null) {
					location.setCityCode(found.getExtras().getString("cityCode"));
				}
			}
		}
		return location;
	}

	private Address lookUp(Location fix) {
		if (geocoded != null && geocoded.getLatitude() == fix.getLatitude()
				&& geocoded.getLongitude() == fix.getLongitude()) {
			return address;
		}
		geocoded = fix;
		address = null;
		try {
			List<Address> list = new Geocoder(context).getFromLocation(fix.getLatitude(),
					fix.getLongitude(), 1);
			if (list != null && !list.isEmpty()) {
				address = list.get(0);
			}
		} catch (IOException e) {
			// no geocoding service reachable: the fix goes out without an address
		}
		return address;
	}
}
