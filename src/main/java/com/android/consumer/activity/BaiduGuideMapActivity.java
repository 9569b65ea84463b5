/*
 * Shows a map with a marker at a coordinate passed in by the launching intent, and tracks the
 * device's own position on the same map. initComponents builds the map, places the marker and
 * starts a location client. The client hands each fix to the inner listener, which updates the
 * location layer and recenters the camera on the first fix only. onDestroy stops the client.
 */
package com.android.consumer.activity;

import com.android.consumer.R;
import com.android.consumer.base.ConsumerBaseActivity;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.landatro.javase.util.DataUtil;

/**
 * 商家导航
 * 
 */
public class BaiduGuideMapActivity extends ConsumerBaseActivity {

	private BaiduMap mBaiduMap;
	private MapView mMapView;
	LocationClient mLocClient;
	/**
	 * Set to false by the listener after the first fix, so only that fix moves the camera and
	 * later fixes just move the location dot.
	 */
	boolean isFirstLoc = true;
	private InfoWindow mInfoWindow;
	private String longitude; // 经度
	private String latitude; // 纬度

	@Override
	protected String getActivityTitle() {
		return "线路图";
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_roadway;
	}

	@Override
	protected void initComponents() {
		setTitleControlsInfo();
		initMapView();
	}

	@Override
	protected boolean IsReloadData() {
		return true;
	}

	@Override
	protected void loadData() {
		
	}

	private void initMapView() {
		mMapView = (MapView) findViewById(R.id.bmapView1);
		mBaiduMap = mMapView.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// Both coordinates arrive as strings and are parsed only when the marker is built below.
		longitude = getIntent().getStringExtra("longitude");
		latitude = getIntent().getStringExtra("latitude");
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a new fix about every 1000 ms, so the listener keeps firing until the client is
		// stopped in onDestroy.
		option.setScanSpan(1000);
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		// Only the zoom is set here; the camera target comes from the first location fix, not from
		// the marker.
		MapStatus mapstatus = new MapStatus.Builder().zoom(15f).build();
		MapStatusUpdate mapstatusupdate = MapStatusUpdateFactory
				.newMapStatus(mapstatus);
		mBaiduMap.setMapStatus(mapstatusupdate);

		// DataUtil.getDouble gets 0.0 as its second argument, so a missing or unparsable extra
		// places the marker at latitude 0.0, longitude 0.0.
		LatLng llA = new LatLng(DataUtil.getDouble(latitude, 0.0),
				DataUtil.getDouble(longitude, 0.0)); // 定位用intent获取的经纬度
		OverlayOptions optionA = new MarkerOptions()
				.position(llA)
				// 位置
				.icon(bitmapDescriptor).zIndex(9).draggable(true);
		mBaiduMap.addOverlay(optionA);

		// Started last, after the listener is registered and the options are set, so fixes only
		// arrive at a fully configured client.
		mLocClient.start();
	}

	/**
	 * A field initializer runs when the activity object is constructed, before initComponents, so
	 * this descriptor already exists when initMapView builds the marker.
	 */
	private BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
			.fromResource(R.drawable.ic_location);

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes can arrive through the client's listener; with no fix or no map view there is
			// nothing to draw, so the callback returns early.
			if (location == null || mMapView == null)
				return;
			// The heading is fixed at 100 degrees rather than read from the fix; accuracy and
			// position come from the fix.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();

			mBaiduMap.setMyLocationData(locData);
			// For example, the first fix at (30.1, 120.2) animates the camera there; a second fix
			// at (30.2, 120.3) only moves the dot.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(ll));
			}

		}

		public void onReceivePoi(BDLocation poiLocation) {

		}
	}

	/**
	 * Created as a field initializer, so it is non-null by the time initMapView registers it.
	 */
	public MyLocationListener myListener = new MyLocationListener();

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		// Stopping the client before the base class tears down keeps further fixes from reaching
		// the listener after the activity is gone.
		super.onDestroy();
	}

}
