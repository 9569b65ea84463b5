package com.android.consumer.base;

import android.app.Application;

import com.android.consumer.entity.UserInfoModel;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ConsumerApplication extends Application {

	private static ConsumerApplication instance;

	private UserInfoModel loginUser;
	private LocationClient locationClient;
	private volatile BDLocation currentLocation;

	public static ConsumerApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location != null) {
					currentLocation = location;
				}
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		option.setAddrType("all");
		locationClient.setLocOption(option);
		locationClient.start();
	}

	public UserInfoModel getLoginUser() {
		return loginUser;
	}

	public void setLoginUser(UserInfoModel loginUser) {
		this.loginUser = loginUser;
	}

	/**
	 * 登录用户的 id, 未登录时为 null.
	 */
	public String getLoginUserId() {
		return loginUser == null ? null : loginUser.getAa();
	}

	/**
	 * 最近一次定位, 尚未定位时为空的 BDLocation.
	 */
	public BDLocation getCurrentLocation() {
		BDLocation location = currentLocation;
		return location != null ? location : new BDLocation();
	}

	public double getLongitude() {
		return getCurrentLocation().getLongitude();
	}

	public double getLatitude() {
		return getCurrentLocation().getLatitude();
	}
}
