/*
 * Shows stores near the user, or in a chosen city, both as a pull-to-refresh list and as markers
 * on a Baidu map, narrowed by four filter tabs and their drop-down panels. initComponents wires
 * the views, starts the location client and calls refreshData. refreshData reads the city and
 * position type from the "config" preferences and, when either changed, reloads through
 * loadStoreList. Filter setters called by the panels reset paging and reload the same way. A
 * successful reply replaces or extends storeEntities, which the list adapter and addAllMarker both
 * read. pageCode, totalPageCount and isFetchData drive paging from scrolling and pull gestures,
 * and executeEnd resets the refresh UI after success, failure or a thrown exception.
 */
package com.android.consumer.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.consumer.R;
import com.android.consumer.activity.StoreTypeListActivity;
import com.android.consumer.adapter.HomeListViewAdapter;
import com.android.consumer.base.ConsumerApplication;
import com.android.consumer.base.ConsumerFragment;
import com.android.consumer.controls.view.StoreFilterAllView;
import com.android.consumer.controls.view.StoreFilterDistanceView;
import com.android.consumer.controls.view.StoreFilterTypeView;
import com.android.consumer.controls.view.StoreFilterUserView;
import com.android.consumer.entity.DataEntity;
import com.android.consumer.entity.FilterEntity;
import com.android.consumer.entity.StoreEntity;
import com.android.consumer.network.BaseHttpResponseHandler;
import com.android.consumer.network.ConsumerHttpClientUtil;
import com.android.consumer.util.IntentUtil;
import com.android.consumer.util.JSONUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.InfoWindow.OnInfoWindowClickListener;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.common.android.lib.controls.view.pulltorefresh.PullToRefreshBase;
import com.common.android.lib.controls.view.pulltorefresh.PullToRefreshBase.Mode;
import com.common.android.lib.controls.view.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.common.android.lib.controls.view.pulltorefresh.PullToRefreshListView;
import com.landatro.android.util.TextViewUtil;
import com.landatro.android.util.ViewUtil;
import com.landatro.javase.lang.StringUtil;
import com.landatro.javase.util.DataUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The fragment is its own listener for list item taps, filter tab clicks, scroll events and
 * pull-down and pull-up gestures, so the overrides below are its event entry points.
 */
public class NearbyFragment extends ConsumerFragment implements OnItemClickListener, OnClickListener, OnScrollListener,OnRefreshListener2
{
    private static final String TAG = NearbyFragment.class.getSimpleName();
    private DisplayImageOptions options = null;
    private StoreFilterTypeView viewFilterType = null;
    private StoreFilterDistanceView viewFilterDistance = null;
    private StoreFilterUserView viewFilterUser = null;
    private StoreFilterAllView viewFilterAll = null;
    private TextView  txt_filter1,txt_filter2,txt_filter3,txt_filter4;
    
    private View rootView;
    /**
     * One-based page number sent with each request. Any filter change or pull-down sets it back to
     * 1, and that makes the success handler clear the list instead of appending.
     */
    private int pageCode = 1;
    /**
     * Total page count taken from the reply's data.aa field. loadMore fetches another page only
     * while this is greater than pageCode; with 3 pages and pageCode 3 it shows the "all loaded"
     * toast instead.
     */
    private int totalPageCount;
    private PullToRefreshListView lstNearby;
    private View footerMore;
    private HomeListViewAdapter nearbyAdapter;
    private boolean isFirst = true;
    /**
     * Read from the "key" argument. It shows the back icon and is passed to the type filter panel.
     */
    private boolean isFrom = false;
    /**
     * Modified in place, by clear and addAll, rather than replaced, because the adapter was handed
     * this list in initComponents and addAllMarker iterates it too.
     */
    private List<StoreEntity> storeEntities;
    
    private ImageView img_shopType;
    /**
     * filter1 feeds code1 and parent1 and may arrive preset from the arguments. filter2 and
     * filter5 share the second tab. filter3 feeds code3 and filter4 feeds code4; loadStoreList
     * substitutes defaults for any that are null or unnamed.
     */
    private FilterEntity filter1, filter2, filter3, filter4, filter5;
    /**
     * Starts null, so the first refreshData always counts as a change and loads. "0" makes
     * loadStoreList send real coordinates; any other value sends "0","0".
     */
    private String positionType;
    private String cityCode = "";
    /**
     * Read by loadStoreList for coordinates; while null, the application's current location is
     * used instead.
     */
    private BDLocation location ;
    private RelativeLayout llLst;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private InfoWindow mInfoWindow;
    /**
     * Kept in step with the map overlays: every place that clears the map also clears this list.
     */
    private List<Marker> markerList;
    
    private Double latitude, longitude;
    //定位相关--s
    boolean isFirstLoc = true;// 是否首次定位
    /**
     * Registered with the location client in initMapView; it receives about one fix per second.
     */
    public MyLocationListener myListener = new MyLocationListener();
    LocationClient mLocClient;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    /**
     * A single icon descriptor shared by every store marker.
     */
    private BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.ic_location);
    //定位相关--e
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read here, before any view exists, so initComponents and the first load
        // already see isFrom and a preset filter1. A wrong argument type, such as a
        // non-FilterEntity under "entity", is caught and printed, leaving the defaults in place.
        super.onCreate(savedInstanceState);
        
        try {
            Bundle bundle = getArguments();
            if (bundle != null) {
                isFrom = bundle.getBoolean("key", false);
                filter1 = (FilterEntity) bundle.getSerializable("entity");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected int getFragmentLayoutId()
    {
        return R.layout.fragment_nearby;
    }

    public ImageView imgRight;
    /**
     * The tag on imgRight says which view the next toggle shows: 1 shows the list and stores 2,
     * and 2 shows the map and stores 1. initComponents sets 1 and then calls toggle, so the list
     * is shown first. The tag is parsed through string concatenation, so a missing tag throws and
     * is caught.
     */
    private void toggle() {
        try {
            boolean isList = (Integer.parseInt(imgRight.getTag() + "") == 1);
            if (isList) {
                llLst.setVisibility(View.VISIBLE);
                mMapView.setVisibility(View.GONE);
                imgRight.setImageResource(R.drawable.ic_store_lst);
                imgRight.setTag(2);
            } else {
                llLst.setVisibility(View.GONE);
                mMapView.setVisibility(View.VISIBLE);
                imgRight.setImageResource(R.drawable.ic_store_map);
                imgRight.setTag(1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    
    private Thread mapAddCoordinateThread;
    /**
     * Set to true by the success handler to request a redraw. addAllMarker returns at once unless
     * a request is pending.
     */
    private boolean isAddCoordinate = false;
    /**
     * Rebuilds every marker from storeEntities. Each marker carries its StoreEntity under "entity"
     * in its extra-info bundle, where the marker click listener reads it back.
     */
    public void addAllMarker() {
        
        if(!isAddCoordinate){
            return;
        }
        
        // Each call redraws every store, including appended pages.
        if(mapAddCoordinateThread==null || !mapAddCoordinateThread.isAlive()){
            mapAddCoordinateThread = new Thread(new Runnable(){

                @Override
                public void run() {
                    // Clearing first removes markers of an earlier filter or city, so the map
                    // shows only the current result.
                    mBaiduMap.clear();
                    markerList.clear();
                    for (int i=0; i< storeEntities.size(); i++) {
                        // new data arrived while adding: start over from the first store
                        if(isAddCoordinate){
                            isAddCoordinate=false;
                            mBaiduMap.clear();
                            markerList.clear();
                            i=0;
                        }
                        StoreEntity entity = storeEntities.get(i);
                        // Latitude comes from getAk and longitude from getAj, with 0.0 passed as
                        // the fallback; for example ak "39.9" and aj "116.4" give LatLng(39.9,
                        // 116.4).
                        LatLng point = new LatLng(DataUtil.getDouble(entity.getAk(),0.0) , DataUtil.getDouble(entity.getAj(),0.0));
                        // zIndex 9 and draggable(true) apply to every store marker alike.
                        OverlayOptions overlayOptions = new MarkerOptions().position(point).icon(bitmapDescriptor).zIndex(9).draggable(true);
                        Marker marker = (Marker) (mBaiduMap.addOverlay(overlayOptions));
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("entity",entity);
                        marker.setExtraInfo(bundle);
                        markerList.add(marker);
                    }
                }
                
            });
            // Cleared before the worker runs, so the first loop pass does not take this request
            // for new data and restart at once.
            isAddCoordinate=false;
            // run, not start: the markers are added on this UI thread, which owns storeEntities
            // and the map and changes them when a reply arrives.
            mapAddCoordinateThread.run();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Adds nothing to the base class's view creation.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        
        return v;
    }

    @Override
    protected void loadData()
    {
        // Only logs. Store loading is started by refreshData from initComponents, not here.
        Log.i(TAG, "导入附近商户的信息");
    }
    
    /**
     * Raised from outside through setRefreshData. onHiddenChanged reloads when the fragment
     * becomes visible with the flag set, and refreshData lowers it first.
     */
    private boolean isRefreshData;
    public boolean isRefreshData(){
        return isRefreshData;
    }
    public void setRefreshData(boolean isRefreshData){
        this.isRefreshData = isRefreshData;
    }
    
    @Override
    public void initComponents(View rootView)
    {
      
        if(rootView==null){
            this.rootView = rootView;
        }
        
        // The back icon shows only when the fragment was opened with "key" true. Its click
        // finishes the host, and a host of another activity type raises a ClassCastException that
        // is caught.
        ViewUtil.setViewVisibility(rootView, R.id.ic_left, isFrom?View.VISIBLE:View.INVISIBLE);
        ViewUtil.setViewOnClickListener(rootView, R.id.ic_left, new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    StoreTypeListActivity activity = (StoreTypeListActivity)getFragmentActivity();
                    activity.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        imgRight = (ImageView)rootView.findViewById(R.id.img_toggle);
        llLst = (RelativeLayout)rootView.findViewById(R.id.ll_lst);
        mMapView = (MapView)rootView.findViewById(R.id.bmapView);
        
        ViewUtil.setViewOnClickListener(rootView, R.id.txt_filter1, this);
        ViewUtil.setViewOnClickListener(rootView, R.id.txt_filter2, this);
        ViewUtil.setViewOnClickListener(rootView, R.id.txt_filter3, this);
        ViewUtil.setViewOnClickListener(rootView, R.id.txt_filter4, this);
        txt_filter1 =(TextView) rootView.findViewById(R.id.txt_filter1);
        txt_filter2 =(TextView) rootView.findViewById(R.id.txt_filter2);
        txt_filter3 =(TextView) rootView.findViewById(R.id.txt_filter3);
        txt_filter4 =(TextView) rootView.findViewById(R.id.txt_filter4);
        viewFilterDistance = (StoreFilterDistanceView) rootView.findViewById(R.id.view_filter_distance);
        // cityCode is still "" here; refreshData later pushes the real code through
        // setCurrentCityCode.
        viewFilterDistance.initView(getFragmentActivity(), this,cityCode);
        viewFilterType = (StoreFilterTypeView)rootView.findViewById(R.id.view_filter_type);
        viewFilterType.initView(getFragmentActivity(), this,isFrom);
        viewFilterUser = (StoreFilterUserView)rootView.findViewById(R.id.view_filter_user);
        viewFilterUser.initView(getFragmentActivity(), this);
        viewFilterAll = (StoreFilterAllView)rootView.findViewById(R.id.view_filter_all);
        viewFilterAll.initView(getFragmentActivity(), this);

        ViewUtil.setViewOnClickListener(rootView, R.id.img_toggle, new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
        
        lstNearby = (PullToRefreshListView)rootView.findViewById(R.id.ReFlashListView);
        // BOTH allows pull-up until the first executeEnd switches to PULL_FROM_START. After that,
        // further pages come from scroll idle or loadMore.
        lstNearby.setMode(Mode.BOTH);
        // Inflated with no parent and hidden at once; it is shown only while a scroll-triggered
        // page loads.
        footerMore = getActivity().getLayoutInflater().inflate(R.layout.footer_more, null);
        lstNearby.getRefreshableView().addFooterView(footerMore);
        hideFooterMore();
        lstNearby.setOnScrollListener(this);
        lstNearby.setOnRefreshListener(this);
        
        storeEntities = new ArrayList<StoreEntity>();
        markerList = new ArrayList<Marker>();
        nearbyAdapter = new HomeListViewAdapter(getActivity());
        nearbyAdapter.setDataList(storeEntities);
        lstNearby.setAdapter(nearbyAdapter);
        lstNearby.setOnItemClickListener(this);
        
        imgRight.setTag(1);
        toggle();
        
        initMapView(rootView);
        // filter1 is null when no "entity" argument was given. The NullPointerException is
        // swallowed and the tab keeps its layout text.
        try {
            TextViewUtil.setText(rootView, R.id.txt_filter1, filter1.getName());
        } catch (Exception e) {
        }
        refreshData();
    }
    
    public void showFooterMore(){
        footerMore.setVisibility(View.VISIBLE);
    }
    public void hideFooterMore(){
        footerMore.setVisibility(View.GONE);
    }
    
    /**
     * Increments pageCode and fetches the next page while pages remain, for example pageCode 2 of
     * 4 requests page 3. Otherwise it shows a toast and calls executeEnd to hide the footer and
     * finish the pull animation.
     */
    public void loadMore(){
        try {
            if(this.totalPageCount>pageCode){
                
                // Limits pulling to the end while the extra page loads; executeEnd restores
                // PULL_FROM_START.
                lstNearby.setMode(Mode.PULL_FROM_END);
                pageCode++;
                loadStoreList();
            }else{
                Toast.makeText(getFragmentActivity(), "数据加载完毕", Toast.LENGTH_SHORT).show();
                executeEnd();
            }
        } catch (Exception e) {
            e.printStackTrace();
            executeEnd();
        }
        
    }

    @Override
    public void onClick(View v)
    {
        // Each tab closes the other three panels and toggles its own. Tab 1 opens the type panel,
        // tab 2 the distance panel, tab 3 the user panel and tab 4 the "all" panel, so tab clicks
        // leave at most one panel open.
        switch (v.getId())
        {
        case R.id.txt_filter2:
            viewFilterType.startMoveAnimation(false);
            viewFilterUser.startMoveAnimation(false);
            viewFilterAll.startMoveAnimation(false);
            viewFilterDistance.startMoveAnimation(!viewFilterDistance.isShowing());
            break;
        case R.id.txt_filter1:
            viewFilterDistance.startMoveAnimation(false);
            viewFilterUser.startMoveAnimation(false);
            viewFilterAll.startMoveAnimation(false);
            viewFilterType.startMoveAnimation(!viewFilterType.isShowing());
            break;
        case R.id.txt_filter3:
            viewFilterDistance.startMoveAnimation(false);
            viewFilterType.startMoveAnimation(false);
            viewFilterAll.startMoveAnimation(false);
            viewFilterUser.startMoveAnimation(!viewFilterUser.isShowing());
            break;
        case R.id.txt_filter4:
            viewFilterDistance.startMoveAnimation(false);
            viewFilterType.startMoveAnimation(false);
            viewFilterUser.startMoveAnimation(false);
            viewFilterAll.startMoveAnimation(!viewFilterAll.isShowing());
            break;
        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        try {
            // position is one ahead of storeEntities: the first store arrives as 1 and reads index
            // 0. A tap past the last store, such as on the footer, throws an
            // IndexOutOfBoundsException that is caught.
            IntentUtil.goShopDetailActivity(storeEntities.get(position-1).getAa(),getFragmentActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    
    private void initMapView(View v) {
        // Requests bd09ll coordinates with GPS on and a 1000 ms scan span, then starts the client
        // at zoom level 15. Fixes go to MyLocationListener.
        mBaiduMap = mMapView.getMap();//得到mBaiduMap对象
        mBaiduMap.setMyLocationEnabled(true);//开启定位图层
          
        mLocClient = new LocationClient(getFragmentActivity());// 定位初始化       
        mLocClient.registerLocationListener(myListener);         //注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(1000);//设置定位刷新时间间隔
        option.setAddrType("all");
        mLocClient.setLocOption(option);
        mLocClient.start();
     
        // 设置放大级别
        MapStatus mMapStatus  = new MapStatus.Builder().zoom(15).build();
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus));
        
        mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener()    {
            @Override
            public boolean onMarkerClick(final Marker marker) { 
                Button button = new Button(getFragmentActivity());
                 button.setBackgroundResource(R.drawable.popup);

              final DataEntity entity = (DataEntity) marker.getExtraInfo().getSerializable("entity");                       
                 
                 button.setText(entity.getAb());
                 OnInfoWindowClickListener listener = null;
                   
                      listener = new OnInfoWindowClickListener() {
                        @Override
                        public void onInfoWindowClick() {
                            IntentUtil
                                    .goShopDetailActivity(entity.getAa(),getFragmentActivity());
                             // After opening the detail screen, the marker is shifted by 0.005
                             // degrees on both axes, so 39.900,116.400 becomes 39.905,116.405, and
                             // the popup is hidden.
                             LatLng ll = marker.getPosition();
                             LatLng llNew = new LatLng(ll.latitude + 0.005,ll.longitude + 0.005);
                             marker.setPosition(llNew);
                             mBaiduMap.hideInfoWindow();
                        }
                     };
                     
                 LatLng ll = marker.getPosition();
                 mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), ll, -47, listener);
                 mBaiduMap.showInfoWindow(mInfoWindow);
               
                 return true;
                 }
             });
    }
        
    @Override
    public void onPause() {
        // Forwards the fragment lifecycle to the MapView, which the Baidu map needs to pause and
        // resume rendering.
        mMapView.onPause();
        super.onPause();
    }
    
    @Override
    public void onResume() {
        mMapView.onResume();
        super.onResume();
    }
    
    @Override
    public void onHiddenChanged(boolean hidden) {
        System.out.println("------------------------------onHiddenChanged");
        // Reloads only when the fragment becomes visible and a refresh was requested; a hide, or a
        // show without the flag, does nothing.
        if(!hidden){
            if(isRefreshData){
               
                refreshData();
            }
        }
        super.onHiddenChanged(hidden);
        
    }
    
  
    //百度地图定位监听内部类
    public class MyLocationListener implements BDLocationListener {
        
        @Override
        public void onReceiveLocation(BDLocation location) {
            // onDestroy sets mMapView to null, so fixes arriving after destruction are ignored
            // here.
            if (location == null || mMapView == null){
                return;
            }
            MyLocationData locData = new MyLocationData.Builder()
            .accuracy(location.getRadius())
            // 方向信息，顺时针0-360
            .direction(100).latitude(location.getLatitude())
            .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            // Only the first fix moves the camera to the user; later fixes just move the location
            // dot, leaving the user free to pan.
            if(isFirstLoc){
               isFirstLoc = false;
               LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
               mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(ll));//设置中心点
            }
            
        }
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
    
 
    /**
     * Formats metres for display. Values below 0.1 give "未知"; 850.7 truncates to "850m"; 1000.9
     * truncates to 1000 and stays "1000m"; 2500 becomes "2.50km".
     */
    private String generateDistanceContent(double distance)
    {
        DecimalFormat df = new DecimalFormat("0.0");
        StringBuilder sb = new StringBuilder();
        if (distance < 0.1)
        {
            return "未知";
        } else
        {
            int distanceInt = new Double(distance).intValue();
            if (distanceInt <= 1000)
            {
                sb.append(distanceInt + "m");
            } else
            {
                df = new DecimalFormat("0.00");
                sb.append(df.format(distanceInt / 1000.0) + "km");
            }
        }
        return sb.toString();
    }

    public void setFilter1(FilterEntity filter1)
    {
        // Each setter resets to page 1, updates its tab label, shows progress and reloads. The
        // filter panels receive this fragment in initView.
        this.pageCode = 1;
        this.filter1 = filter1;
        txt_filter1.setText(filter1.getName());
        showProgress();
        loadStoreList();
    }
    public void setFilter2(FilterEntity filter2)
    {
        this.pageCode = 1;
        this.filter2 = filter2;
        // Clearing filter5 means a new area choice here replaces any earlier distance choice in
        // the request.
        this.filter5 = null;
        txt_filter2.setText(filter2.getName());
        showProgress();
        loadStoreList();
    }
    public void setFilter3(FilterEntity filter3)
    {
        this.pageCode = 1;
        this.filter3 = filter3;
        txt_filter3.setText(filter3.getName());
        showProgress();
        loadStoreList();
    }
    public void setFilter4(FilterEntity filter4)
    {
        this.pageCode = 1;
        this.filter4 = filter4;
        txt_filter4.setText(filter4.getName());
        showProgress();
        loadStoreList();
    }
    public void setFilter5(FilterEntity filter5)
    {
        this.pageCode = 1;
        this.filter5 = filter5;
        // Writes into the second tab, which it shares with setFilter2. filter2 is kept, so its
        // code is still sent as code2 while filter5 supplies parent2 and code5.
        txt_filter2.setText(filter5.getName());
        showProgress();
        loadStoreList();
    }
    
    public FilterEntity getFilter1(){
        return filter1;
    }
    
    //加载页面数据
    public void refreshData(){
  
        // Lowered first, so a later onHiddenChanged does not repeat this check until someone
        // requests it again.
        isRefreshData = false;
        SharedPreferences sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        String newPositionType = sp.getString("positionType", "0");
        String newCityCode = sp.getString("cityCode", "");
        // Both stored values default to "0" and "". When neither changed, nothing is reloaded and
        // the current list stays.
        if (cityCode == null || !cityCode.equals(newCityCode) || positionType == null || !positionType.equals(newPositionType)) {
            positionType = newPositionType;
            cityCode = newCityCode;
            // filter2 is blanked rather than nulled, so the distance panel and loadStoreList keep
            // the same object but its old name and parent are dropped.
            if (filter2 != null) {
                filter2.setName("");
                filter2.setParent("");
            }
           viewFilterDistance.setCurrentCityCode(cityCode);
            showProgress();
            viewFilterType.loadData();
            viewFilterDistance.refreshData();
            txt_filter2.setText("智能推荐");
            loadStoreList();
            
        }
    }
    
    public void loadStoreList()
    {
        System.out.println("----------------------------加载附近数据");
        try
        {
            // Raised before the request and lowered only in executeEnd. While raised, scroll idle
            // does not start another load.
            isFetchData = true;
            // Defaults sent when a filter is unset: code1 and parent1 "ALL", parent2 and code2
            // empty, code5 "ALL", code3 "P01" and code4 "ALL".
            String parent1 = "ALL";
            String code1 = "ALL";
            if (filter1 != null && StringUtil.isValid(filter1.getName()))
            {
                code1 = filter1.getId()==null?"ALL":filter1.getId();
                parent1 = filter1.getParent();
            }
            
            String parent2 = "",code2 = "",code5 = "ALL";
            if (filter2 != null && StringUtil.isValid(filter2.getName()))
            {
                parent2 = filter2.getParent();
                code2 = filter2.getId();    
            }
            // A distance overrides filter2's parent; setFilter2 clears it, so only the later choice
            // of the two is sent.
            if (filter5 != null && StringUtil.isValid(filter5.getName()))
            {
                parent2 = filter5.getParent();
                code5 = filter5.getId();
            }
            
            String code3 = "P01";
            if (filter3 != null && StringUtil.isValid(filter3.getName()))
            {
                code3 = filter3.getId();
            }

            String code4 = "ALL";
            if (filter4 != null && StringUtil.isValid(filter4.getName()))
            {
                code4 = filter4.getId();
            }
            
                String city = cityCode;
                String x = "", y = "";

                try {
                    // x carries longitude and y latitude as strings. Any other position type, for
                    // example "1", sends "0","0". An exception here is caught, and whatever
                    // coordinates were already set are sent.
                    if ("0".equals(positionType))
                    { 
                        if(location==null){
                            x = ConsumerApplication.getInstance()
                                    .getCurrentLocation().getLongitude() + "";
                            y = ConsumerApplication.getInstance()
                                    .getCurrentLocation().getLatitude() + "";
                        }else{
                            x = location.getLongitude() + "";
                            y = location.getLatitude() + "";
                        }
                        
                    } else{                        
                        x = "0";
                        y = "0";
                    }

                }catch (Exception e) {
                    e.printStackTrace();
                }
                String page = String.valueOf(pageCode);
      
            // Argument order matters: code5 goes third, and parent2 and code2 come after
            // positionType.
            ConsumerHttpClientUtil.getFilterListWithCoupons(parent1, code1, code5, code3, code4, city, x, y, 
                    page, this.positionType,  parent2, code2, new BaseHttpResponseHandler() {

                        @Override
                        public void onSuccess(
                                int statusCode, Header[] headers, String rawJsonResponse,Object response) {
                            try {
                                JSONObject root = new JSONObject(rawJsonResponse);
                                // The total page count is read before the list. If data.aa is
                                // missing or not a number, the catch below leaves the list
                                // unchanged, and finally still runs executeEnd.
                                String stringCodePage =root.getJSONObject("data").get("aa").toString();
                                totalPageCount = Integer.parseInt(stringCodePage);
                                
                                // Store records are parsed from the reply's "mrt" array.
                                List<StoreEntity> dataList = JSONUtil.parseArray(StoreEntity.class, rawJsonResponse,"mrt");
                                // Page 1 replaces the list and later pages append, so pull-down
                                // and filter changes start fresh while scrolling accumulates.
                                if (pageCode == 1) {
                                    storeEntities.clear();
                                }
                                storeEntities.addAll(dataList);
                                if(storeEntities.size()==0){
                                    Toast.makeText(getActivity(), "附近无商家信息", Toast.LENGTH_SHORT).show();
                                }
                                nearbyAdapter.notifyDataSetChanged();
                                
                                // The flag must be raised before addAllMarker, which returns at
                                // once without it.
                                isAddCoordinate = true;
                                if(pageCode==1){
                                    lstNearby.getRefreshableView().smoothScrollToPosition(0);   
                                }
                                
                                addAllMarker();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            finally{
                                executeEnd();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable t,
                                String rawJsonData,Object errorResponse) {
                            executeEnd();
                        }
                    });
        } catch (Exception e){
            executeEnd();
            e.printStackTrace();
        }
    }
    
    
    /**
     * Called after success, failure or an exception in loadStoreList. It lowers isFetchData,
     * closes the dialog and the pull animation, limits pulling to the start and hides the footer.
     */
    public void executeEnd(){
        isFetchData = false;
        dismissProgressDialog();
        lstNearby.onRefreshComplete();
        lstNearby.setMode(Mode.PULL_FROM_START);
        hideFooterMore();
    }
    
    public void showProgress(){
        showProgressDialog("", "加载中...", false);
    }

    /**
     * Returns true when it closed an open filter panel and false when none was open.
     */
    public boolean onBackPressed()
    {
        return hideAllViewFilterType();
    }

    /**
     * Closes only the first showing panel, checked in the order type, distance, user, all.
     */
    public boolean hideAllViewFilterType()
    {
        boolean isClose = true;
        if (viewFilterType != null && viewFilterType.isShowing())
        {
            viewFilterType.hideCurrView();
        }else if (viewFilterDistance != null && viewFilterDistance.isShowing())
        {
            viewFilterDistance.hideCurrView();
        }else if (viewFilterUser != null && viewFilterUser.isShowing())
        {
            viewFilterUser.hideCurrView();
        }else if (viewFilterAll != null && viewFilterAll.isShowing())
        {
            viewFilterAll.hideCurrView();
        }else{
            isClose = false;
        }
        return isClose;
    }
    
    private boolean isLoadMore = false;
    /**
     * True when the last visible row reaches the second-to-last item. For example, first 5 and 6
     * visible of 12 gives 11 >= 11.
     */
    public boolean isLoadMore(int firstVisibleItem,int visibleItemCount ,int totalItemCount){
        return firstVisibleItem+visibleItemCount >= totalItemCount-1;
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        //参数firstVisibleItem是当前屏幕第一个可见item的位置；参数visibleItemCount是当前屏幕可见Item的总个数
        isLoadMore = isLoadMore(firstVisibleItem,visibleItemCount,totalItemCount);
    }

    private boolean isFetchData = false;
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch(scrollState){
        case OnScrollListener.SCROLL_STATE_FLING:
            System.out.println("FLING");
            break;
        case OnScrollListener.SCROLL_STATE_IDLE:
            System.out.println("停止");
            // Loads only when the end was reached and no request is in flight, so repeated idle
            // events during a fetch add nothing.
            if (isLoadMore&&!isFetchData) {
                showFooterMore();
                loadMore();
            }
            break;
        case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: 
            break;
        default:
            break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView)
    {
        try {
            // Page 1 makes the success handler replace the list instead of appending.
            lstNearby.setMode(Mode.PULL_FROM_START);
            pageCode = 1;
            loadStoreList();      
            
        } catch (Exception e) {
            e.printStackTrace();
            executeEnd();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView)
    {
        loadMore();
    }

    
    @Override
    public void onDestroy() {
        
        // The location client is stopped before the map is destroyed. Nulling mMapView makes
        // MyLocationListener ignore late fixes.
        mLocClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView= null;
        super.onDestroy();
    }
    
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Finishes the pull animation for any message it receives, whatever the message
            // content.
            lstNearby.onRefreshComplete();
        }
    };
}
