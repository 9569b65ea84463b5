/*
 * Runs the home screen: a pull-to-refresh list whose header holds an ad pager and a paged category
 * grid, each with an icon indicator. Each refresh reads the city and position mode kept from the
 * "config" preferences and starts four requests: ads, "ayt" entries, "mrt" entries and categories.
 * Each successful response adds one to a shared counter, and the pull-to-refresh spinner stops at
 * the fourth success or at the first error, whichever comes first. The two entry lists are merged
 * into one list that mixes section-title strings with entries. A city-change broadcast only sets a
 * flag, and the refresh runs on the next onResume.
 */
package com.android.consumer.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.consumer.R;
import com.android.consumer.activity.SearchHistoryActivity;
import com.android.consumer.adapter.CommonPagerAdapter;
import com.android.consumer.adapter.HomeListViewAdapter;
import com.android.consumer.base.ConsumerApplication;
import com.android.consumer.base.ConsumerFragment;
import com.android.consumer.common.Global;
import com.android.consumer.controls.view.zxing.CaptureActivity;
import com.android.consumer.entity.CategoryEntity;
import com.android.consumer.entity.FilterEntity;
import com.android.consumer.entity.IndexAdEntity;
import com.android.consumer.entity.IndexDataEntity;
import com.android.consumer.holder.StringItemHolder;
import com.android.consumer.network.BaseHttpResponseHandler;
import com.android.consumer.network.ConsumerHttpClientUtil;
import com.android.consumer.util.ImageUtils;
import com.android.consumer.util.IntentUtil;
import com.android.consumer.util.JSONUtil;
import com.common.android.lib.controls.view.indicator.IconPageIndicator;
import com.common.android.lib.controls.view.indicator.IconPagerAdapter;
import com.common.android.lib.controls.view.pulltorefresh.PullToRefreshBase;
import com.common.android.lib.controls.view.pulltorefresh.PullToRefreshListView;
import com.landatro.android.adapter.ArrayListAdapter;
import com.landatro.android.util.TextViewUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class HomeFragment extends ConsumerFragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2 {

    private static final int MODE_PRIVATE = Context.MODE_PRIVATE;
    PullToRefreshListView homeListView;
    HomeListViewAdapter homeListViewAdapter;
    /**
     * Raw list shared by reference with homeListViewAdapter; it holds String section titles and
     * IndexDataEntity rows, and changes show only after notifyDataSetChanged.
     */
    List dataList;

    ViewPager viewPager;
    ViewPager viewPager2;
    private MyCommonPagerAdapter<IndexAdEntity> pagerAdapter;
    MyCommonPagerAdapter<List<CategoryEntity>> pagerAdapter2;
    private IconPageIndicator mIndicator;
    private IconPageIndicator mIndicator2;
    private ArrayList<IndexAdEntity> adDataList;
    private View relativelayout_guanggao_ViewPager;
    private EditText edtSearch;
    /**
     * Last city code and position mode read from preferences; the receiver compares new values
     * against these to decide whether a refresh is needed.
     */
    private String cityCode = "";
    private String positionType = "";
    private SharedPreferences sp;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Shows the default ad drawable while loading, for an empty URI and on failure, with disk
     * caching on; used by the ad pager's image views.
     */
    public static final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_index_ad_default)
            .showImageForEmptyUri(R.drawable.ic_index_ad_default)
            .showImageOnFail(R.drawable.ic_index_ad_default).resetViewBeforeLoading(false).cacheOnDisc(true)
            .build();

    /**
     * Counts entry responses merged since the last refreshData; while it is 0, the next merge
     * first clears the rows left from the previous refresh.
     */
    private int dataCount;
    /**
     * Successful responses in the current refresh; reaching exactly 4 (ads, two entry lists,
     * categories) ends the refresh.
     */
    private int successThreadCount;
    /**
     * Set by the city-change receiver and cleared in onResume's delayed runnable, so a city change
     * refreshes the list when the fragment is shown again.
     */
    private boolean isRefreshData;
    /**
     * Coordinates sent by loadBusinessData; refreshData fills them first, so it must run before
     * that request.
     */
    private String requestLon;
    private String requestLat;
    private TextView txtCity;
    /**
     * True at the start of each refresh; the first error clears it, so only one error ends the
     * refresh and later errors do nothing.
     */
    private boolean isAlertError;

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initComponents(View rootView) {
        // loadListViewHead needs homeListView already found because it adds its header there; the
        // header goes in before setAdapter, the order that ListView required before API 19.
        isRefreshData = false;
        adDataList = new ArrayList<>();
        homeListView = (PullToRefreshListView) rootView
                .findViewById(R.id.homeListView);
        loadListViewHead();

        homeListViewAdapter = new HomeListViewAdapter(getActivity());
        dataList = new ArrayList();
        homeListViewAdapter.setDataList(dataList);
        homeListView.setAdapter(homeListViewAdapter);
        // Compares the preference values written for a city change with the stored ones. For
        // example, a stored "A" and a new "B" set isRefreshData; identical values leave the flag
        // as it was. The stored values are updated either way.
        broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if("com.android.consumer.fragment.cityChanged".equals(intent.getAction())){
                    sp = getActivity().getSharedPreferences("config",
                            MODE_PRIVATE);
                    String newCityCode = sp.getString("cityCode", "");
                    String newPositionType = sp.getString("positionType", "0");
                    if(cityCode == null || !cityCode.equals(newCityCode) || positionType == null ||!positionType.equals(newPositionType)){
                        isRefreshData = true;
                    }
                    positionType = newPositionType;
                    cityCode = newCityCode;

                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.android.consumer.fragment.cityChanged");
        // Registered on the host activity, so onDestroy must unregister it; dropping either call
        // leaks the receiver or throws on unregister.
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
        // Initial values; positionType defaults to "0", which refreshData treats as "send the
        // device location".
        sp = getActivity().getSharedPreferences("config", MODE_PRIVATE);
        cityCode = sp.getString("cityCode", "");
        positionType = sp.getString("positionType","0");

        txtCity = (TextView)rootView.findViewById(R.id.txt_city);
        homeListView.setOnRefreshListener(this);
        txtCity.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectCityClick();
            }
        });

        TextViewUtil.setViewOnClickListener(rootView, R.id.img_scanning,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        IntentUtil.goScanActivity(HomeFragment.this);
                    }
                });
        // 搜索栏
        TextViewUtil.setViewOnClickListener(rootView, R.id.edt_search, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchHistoryActivity.class);
                startActivity(intent);
            }
        });

        // Only rows whose tag is a StringItemHolder at holder position 0 react, opening the store
        // list; entry rows are ignored here.
        homeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object tag = view.getTag();
                if (tag instanceof StringItemHolder) {
                    StringItemHolder stringItemHolder = (StringItemHolder) tag;
                    if (stringItemHolder.getPosition() == 0) {
                        IntentUtil.goStoreListActivity(getFragmentActivity(), 0);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        // The 500 ms delay lets the list lay out before it enters the refreshing state; the flag
        // is cleared only when the runnable runs.
        if (isRefreshData) {
            homeListView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    homeListView.setRefreshing();
                    isRefreshData = false;
                }
            }, 500);

        }
        super.onResume();
    }

    /**
     * Resets the per-refresh counters, then starts the four requests at once. Their callbacks may
     * arrive in any order and share the counters through threadRunSuccess and loadDataError.
     */
    public void refreshData() {
        try{
            // Global.getCurrentCity may throw, for example when no city is set; the label then
            // falls back to an empty string instead of aborting the refresh.
            txtCity.setText(Global.getCurrentCity().getAb());
        }catch (Exception e){
            e.printStackTrace();
            txtCity.setText("");
        }
        String lon = "" + ConsumerApplication.getInstance().getCurrentLocation().getLongitude();
        String lat = "" + ConsumerApplication.getInstance().getCurrentLocation().getLatitude();
        // Mode "0" sends the real coordinates; any other mode sends "0","0". For example,
        // positionType "1" with location 116.4/39.9 still requests lon "0", lat "0".
        if ("0".equals(positionType)) {
            requestLon = lon;
            requestLat = lat;
        } else {
            requestLon = "0";
            requestLat = "0";
        }

        // Clears bReloadData, a flag inherited from ConsumerFragment.
        bReloadData = false;
        // These resets must come before the requests start, or early callbacks from this refresh
        // would count against values left from the last one.
        isAlertError = true;
        successThreadCount = 0;
        dataCount = 0;
        ConsumerHttpClientUtil.getAdtList("AC", cityCode, "ALL", new BaseHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString, Object data) {
                try {
                    ArrayList<IndexAdEntity> dataList = (ArrayList<IndexAdEntity>) JSONUtil
                            .parseArray(
                                    IndexAdEntity.class,
                                    responseString, "adt");
                    adDataList.clear();
                    // An empty ad list still goes through the adapter so old pages disappear, and
                    // the banner is hidden; a non-empty list shows it again.
                    if (dataList.size() < 1) {
                        adDataList.addAll(dataList);
                        pagerAdapter.update(adDataList);
                        mIndicator.notifyDataSetChanged();
                        relativelayout_guanggao_ViewPager.setVisibility(View.GONE);// 隐藏广告栏
                    } else {
                        relativelayout_guanggao_ViewPager.setVisibility(View.VISIBLE);// 显示广告栏
                        adDataList.addAll(dataList);
                        pagerAdapter.update(adDataList);
                        mIndicator.notifyDataSetChanged();
                    }
                    // Reached only when parsing and the UI update did not throw; an exception
                    // counts as an error instead.
                    threadRunSuccess();
                } catch (Exception e) {
                    loadDataError(statusCode, headers, e, responseString, data);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable error, String responseString, Object data) {
                loadDataError(statusCode, headers, error, responseString, data);

            }

        });

        // Entries from this request are merged as type 1, which puts them at the top of the list
        // under the "优惠活动" title.
        ConsumerHttpClientUtil.getHatList(0, cityCode,
                new BaseHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString, Object data) {
                        try {
                            List<IndexDataEntity> dataList = JSONUtil.parseArray(
                                    IndexDataEntity.class,
                                    responseString, "ayt");
                            addAdpaterData(dataList, 1);
                            threadRunSuccess();
                        } catch (Exception e) {
                            e.printStackTrace();
                            loadDataError(statusCode, headers, e, responseString,
                                    data);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable error, String responseString, Object data) {
                        loadDataError(statusCode, headers, error, responseString,
                                data);
                    }

                });

        // 加载本地服务,与数据一起
        loadBusinessData();


        // 分类列表
        ConsumerHttpClientUtil.getCategoryList(new BaseHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString, Object data) {
                try {
                    List<CategoryEntity> categoryDataList = JSONUtil.parseArray(
                            CategoryEntity.class, responseString, "tyt");
                    List<List<CategoryEntity>> pages= new ArrayList<>();
                    int pageSize=8;//一页显示8个图标
                    int k=0;
                    // Splits the categories into pages of 8. For example, 19 categories give
                    // ceil(19/8)=3 pages: [0,8), [8,16) and [16,19); the end index is capped at
                    // size so the last page is shorter. Zero categories give no pages.
                    for(int i=0;i<Math.ceil((double)categoryDataList.size()/pageSize);i++){
                        // subList returns views backed by categoryDataList, not copies.
                        List<CategoryEntity> page=categoryDataList.subList(k,k+pageSize>categoryDataList.size()?categoryDataList.size():k+pageSize);
                        k=k+pageSize;
                        pages.add(page);
                    }
                    pagerAdapter2.update(pages);
                    mIndicator2.notifyDataSetChanged();
                    threadRunSuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                    loadDataError(statusCode, headers, e, responseString, data);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable error, String responseString, Object data) {
                loadDataError(statusCode, headers, error, responseString, data);
            }
        });
    }

    @Override
    protected void loadData() {
      // The base class's data-loading hook runs the same path as a pull-down.
      refreshData();
    }

    public void selectCityClick() {
       IntentUtil.goCityListActivity(getActivity(), false);
    }

    /**
     * Only isAlertError decides what happens: the first error of a refresh stops the spinner. The
     * counters are left as they are, so later successes cannot reach 4 again within this refresh.
     */
    public void loadDataError(int statusCode, Header[] headers,
                              Throwable error, String responseString, Object data) {
        if (isAlertError) {
            isAlertError = false;
            homeListView.onRefreshComplete();
        }
    }

    /**
     * Synchronized so that callbacks from different threads cannot lose an increment. It stops the
     * spinner only at exactly 4; if any request failed, the count stays below 4 and loadDataError
     * has already stopped it.
     */
    public void threadRunSuccess() {
        synchronized (this) {
            successThreadCount++;
            if (successThreadCount == 4) {
                homeListView.onRefreshComplete();
            }
        }

    }

    //加载本地服务,与数据一起
    public void loadBusinessData() {
        // Reads requestLon and requestLat, so it depends on refreshData having set them first.
        ConsumerHttpClientUtil.getHmtList(requestLon, requestLat, cityCode, positionType,
                new BaseHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString, Object data) {
                        try {
                            List<IndexDataEntity> dataList = JSONUtil.parseArray(
                                    IndexDataEntity.class,
                                    responseString, "mrt");
                            addAdpaterData(dataList, 0);
                            threadRunSuccess();
                        } catch (Exception e) {
                            e.printStackTrace();
                            loadDataError(statusCode, headers, e, responseString,
                                    data);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable error,
                                          String responseString, Object data) {
                        loadDataError(statusCode, headers, error, responseString,
                                data);
                    }

                });
    }

    /**
     * Merges one entry response into the shared list so that the order does not depend on which
     * arrives first. Type 1 goes to the front: for [a,b], b then a is inserted at index 0, then
     * the title, giving ["优惠活动", a, b, …]. Type 0 is appended after its title: […, "热门推荐", c].
     * Each entry's type is set to the given value. An empty or null list adds nothing.
     */
    public void addAdpaterData(List<IndexDataEntity> dataList, int type) {

        synchronized (this) {
            try {
                boolean isAllClear = false;
                // The first merge of a refresh clears the previous rows; removeAll with the list
                // itself removes every element.
                if (dataCount == 0 && this.dataList.size() > 0) {
                    this.dataList.removeAll(this.dataList);
                    isAllClear = true;
                }
                // Counts the response even when it is null or empty, so the next merge never
                // clears the rows just added.
                dataCount++;
                if (dataList != null) {
                    if (type == 1 && dataList.size() > 0) {
                        // Iterating backwards while inserting at 0 keeps the entries in their
                        // server order.
                        for (int i = dataList.size() - 1; i >= 0; i--) {
                            IndexDataEntity indexDataEntity = dataList.get(i);
                            indexDataEntity.setType(type);
                            this.dataList.add(0, indexDataEntity);
                        }

                        if (dataList.size() > 0) {
                            this.dataList.add(0, "优惠活动");
                        }
                    } else {

                        if (dataList.size() > 0) {
                            this.dataList.add(type == 1 ? "优惠活动" : "热门推荐");
                        }
                        for (int i = 0; i < dataList.size(); i++) {
                            IndexDataEntity indexDataEntity = dataList.get(i);
                            indexDataEntity.setType(type);
                            this.dataList.add(indexDataEntity);
                        }

                    }

                    // Notifies the adapter only if rows were cleared or added, which covers an
                    // empty response that followed a clear.
                    if (isAllClear || dataList.size() > 0) {
                        homeListViewAdapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the list header: it inflates the layout, creates a pager adapter for each of the two
     * pagers, binds each pager to its indicator, and adds the header to the inner ListView.
     */
    public void loadListViewHead() {
        View listViewHeadView = getActivity().getLayoutInflater().inflate(
                R.layout.home_list__head_view, null);

        viewPager = (ViewPager) listViewHeadView.findViewById(R.id.ad_viewpager);
        viewPager2 = (ViewPager) listViewHeadView.findViewById(R.id.ad_viewpager2);
        mIndicator = (IconPageIndicator) listViewHeadView.findViewById(R.id.ad_indicator);
        mIndicator2 = (IconPageIndicator) listViewHeadView.findViewById(R.id.ad_indicator2);

        relativelayout_guanggao_ViewPager = listViewHeadView.findViewById(R.id.relativelayout_guanggao_ViewPager);

// pager 2
        pagerAdapter2 = new MyCommonPagerAdapter<>(
                LayoutInflater.from(getFragmentActivity().getApplicationContext()),
                new CommonPagerAdapter.ViewCreator<List<CategoryEntity>>() {

                    @Override
                    public View createView(LayoutInflater inflater, int position, final List<CategoryEntity> data) {

                        // Each page is a grid of up to 8 categories, one page of the chunks built
                        // in refreshData.
                        View view = inflater.inflate(R.layout.view_index_center, null);
                        GridView gv = (GridView) view.findViewById(R.id.gv_category);
                        gv.setAdapter(new ArrayListAdapter<CategoryEntity>(getFragmentActivity(), R.layout.gv_idx_ctn, data) {
                            @Override
                            public void fillView(ViewGroup parent, View itemView, CategoryEntity item, int position) {
                                TextViewUtil.setText(itemView,R.id.txt_name,item.getAb());
                                ImageLoader.getInstance().displayImage(ConsumerHttpClientUtil.getImgActionUrl(item.getAc()),
                                        ((ImageView) itemView.findViewById(R.id.img)), ImageUtils.IMAGE_LOADER_OPTIONS);
                            }
                        });
                        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Uses the page's own list, so position is relative to this page,
                                // not to the full category list.
                                CategoryEntity selectedEntity = data.get(position);
                                // The id "1000" opens the full category screen; any other id opens
                                // the store list filtered by that category's id and name.
                                if (selectedEntity.getAa().equals("1000")) {
                                    IntentUtil.goCategoryActivity(getFragmentActivity());
                                } else {
                                    FilterEntity entity = new FilterEntity();
                                    entity.setParent(selectedEntity.getAa());
                                    entity.setName(selectedEntity.getAb());
                                    IntentUtil.goStoreTypeListActivity(getFragmentActivity(), entity);
                                }
                            }

                        });
                        return view;
                    }

                    // Pages are built once in createView, so there is nothing to refresh or
                    // release per position.
                    @Override
                    public void updateView(View view, int position, List<CategoryEntity> data) {
                    }

                    @Override
                    public void releaseView(View view, List<CategoryEntity> data) {
                    }
                });
// pager 1
        pagerAdapter = new MyCommonPagerAdapter<>(
                LayoutInflater.from(getFragmentActivity().getApplicationContext()),
                new CommonPagerAdapter.ViewCreator<IndexAdEntity>() {

                    @Override
                    public View createView(LayoutInflater inflater, int position, final IndexAdEntity data) {
                        // Each ad page is a full-width ImageView stretched with FIT_XY.
                        ImageView view = new ImageView(getFragmentActivity());
                        view.setScaleType(ImageView.ScaleType.FIT_XY);
                        view.setLayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                        view.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                            }
                        });
                        // A null entry leaves the view without a loaded image.
                        if(data != null){
                            ImageLoader.getInstance().displayImage(ConsumerHttpClientUtil.getImgActionUrl(data.getAc()),view, HomeFragment.options);
                        }
                        return view;
                    }

                    @Override
                    public void updateView(View view, int position, IndexAdEntity data) {
                    }

                    @Override
                    public void releaseView(View view, IndexAdEntity data) {
                    }
                });

        // Each indicator is bound only after its pager has an adapter, so its page icons come from
        // getIconResId.
        viewPager.setAdapter(pagerAdapter);
        mIndicator.setViewPager(viewPager);
        viewPager2.setAdapter(pagerAdapter2);
        mIndicator2.setViewPager(viewPager2);
        // The header is added to the inner ListView returned by getRefreshableView, not to the
        // pull-to-refresh wrapper.
        homeListView.getRefreshableView().addHeaderView(listViewHeadView);
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver call in initComponents.
        getActivity().unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
       // A user pull-down and onResume's delayed setRefreshing both end here through this
       // listener, which is set in initComponents.
       refreshData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    /**
     * The scanned shop code (request 102 of goScanActivity) opens that shop's page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Also requires the scan result code and a non-null intent; the shop is looked up by its
        // "inviteCode" extra.
        if (requestCode == 102 && resultCode == CaptureActivity.RESULT_SCAN && data != null) {
            IntentUtil.goShopDetailActivityByInviteCode(data.getStringExtra("inviteCode"), getFragmentActivity());
        }
    }
    /**
     * It is a plain generic, so the same adapter also serves the category pages.
     */
    public class MyCommonPagerAdapter<T> extends CommonPagerAdapter<T> implements IconPagerAdapter{

        public MyCommonPagerAdapter(LayoutInflater inf,
                                    ViewCreator<T> creator) {
            super(inf, creator);
        }

        /**
         * Every page uses the same circle icon in the IconPageIndicator, whatever its index.
         */
        @Override
        public int getIconResId(int index) {
            return R.drawable.circle_indicator;
        }

    }
}
