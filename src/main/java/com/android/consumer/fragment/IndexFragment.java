/*
 * Builds the home screen: a rotating ad banner, a paged grid of shop categories, and a two-row
 * list whose row 0 shows promotions and row 1 recommended shops. initComponents wires the views,
 * reads cityCode and positionType from the "config" preferences and registers a receiver for the
 * city-changed broadcast, which onDestroy unregisters. getDataList fires four independent requests
 * (ads, promotions, recommendations, categories), and each success handler parses its JSON array
 * and pushes it into the matching adapter. The category reply closes the refresh spinner and the
 * progress dialog. Pull-to-refresh and the city broadcast both lead back into getDataList, the
 * broadcast after re-reading the preferences into the fields the requests use.
 */
package com.android.consumer.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.consumer.R;
import com.android.consumer.adapter.CommonPagerAdapter;
import com.android.consumer.base.ConsumerApplication;
import com.android.consumer.base.ConsumerFragment;
import com.android.consumer.common.Global;
import com.android.consumer.entity.CategoryEntity;
import com.android.consumer.entity.FilterEntity;
import com.android.consumer.entity.IndexAdEntity;
import com.android.consumer.entity.IndexDataEntity;
import com.android.consumer.network.BaseHttpResponseHandler;
import com.android.consumer.network.ConsumerHttpClientUtil;
import com.android.consumer.util.ImageUtils;
import com.android.consumer.util.IntentUtil;
import com.android.consumer.util.JSONUtil;
import com.android.consumer.util.ToastUtil;
import com.baidu.location.BDLocation;
import com.common.android.lib.controls.view.indicator.IconPageIndicator;
import com.common.android.lib.controls.view.indicator.IconPagerAdapter;
import com.common.android.lib.controls.view.pulltorefresh.PullToRefreshBase;
import com.common.android.lib.controls.view.pulltorefresh.PullToRefreshScrollView;
import com.landatro.android.adapter.ArrayListAdapter;
import com.landatro.android.util.TextViewUtil;
import com.landatro.android.util.ViewUtil;
import com.landatro.javase.util.DataUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 *  首页  
 */

public class IndexFragment extends ConsumerFragment  implements View.OnClickListener {

    /**
     * The view handed to initComponents; setCity and the initAd, initCenter and initList helpers
     * all search under it, so it must be stored before any of them runs.
     */
    private View rootView;

    /**
     * mIndicator and mViewPager drive the ad banner; mIndicator2 and mViewPager2 drive the
     * category pages.
     */
    private IconPageIndicator mIndicator;
    private ViewPager mViewPager;
    private IconPageIndicator mIndicator2;
    private ViewPager mViewPager2;

    /**
     * Backing list for the banner; each ad reply clears and refills it in place, then hands it to
     * pagerAdapter.update.
     */
    private ArrayList<IndexAdEntity> adDataList;
    private MyCommonPagerAdapter<IndexAdEntity> pagerAdapter;
    /**
     * Each page of this adapter is a whole list of categories shown as one grid, filled from the
     * category reply.
     */
    private MyCommonPagerAdapter<List<CategoryEntity>> pagerAdapter2;

    /**
     * 广告翻页的速度
     */
    private final int PAGE_SROLL_SPEED = 3 * 1000;
    /**
     * 广告的自动翻页任务
     */
    private Runnable autoRollRunnable;

    private ListView lst;
    /**
     * Outer list behind the list adapter; after the first promotion or recommendation reply it
     * holds two rows, and fillView branches on the row index to style them.
     */
    private List<List<IndexDataEntity>> data;
    /**
     * Both start as empty lists in initComponents and are replaced by reference, not refilled, on
     * each reply, which is why the outer list is rebuilt every time.
     */
    private List<IndexDataEntity> promotionData;
    private List<IndexDataEntity> recommendData;
    private ArrayListAdapter<List<IndexDataEntity>> adapter;

    /**
     * Read from the "config" preferences in initComponents and again on each city broadcast, and
     * sent with the ad, promotion and recommendation requests.
     */
    private String cityCode = "";
    /**
     * Defaults to "0" when the key is absent; getDataList sends real coordinates only for "0".
     */
    private String positionType = "";
    private EditText edtSearch;
    private BDLocation bdLocation;
    /**
     * Alias for Context.MODE_PRIVATE, so the "config" file is opened private to this app.
     */
    private static final int MODE_PRIVATE = Context.MODE_PRIVATE;
    private SharedPreferences sp;
    private PullToRefreshScrollView pull_refresh_scrollview;
    private RelativeLayout relativelayout_guanggao_ViewPager;
    private TextView txt_prize1;
    /**
     * Coordinates actually sent with the recommendation request, chosen in getDataList from
     * positionType.
     */
    private String requestLon;
    private String requestLat;

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_index;
    }

    protected void setTitleControlsInfo(View rootView) {
        TextViewUtil.setText(rootView, R.id.title_bar_title_txt, "首页");
    }
    /**
     * Order matters here: the receiver and preferences are set up first, rootView is stored before
     * setCity and the init helpers search it, and promotionData and recommendData exist before any
     * reply so a reply that arrives alone still has an empty list for the other row.
     */
    @Override
    protected void initComponents(View rootView) {
        adDataList = new ArrayList<IndexAdEntity>();
           //注册广播接收城市改变
        IntentFilter intentFilter = new IntentFilter();
        // The same action string is checked again in onReceive, so both must stay identical.
        intentFilter.addAction("com.android.consumer.fragment.cityChanged");
        // Registered on the activity; the unregisterReceiver in onDestroy is the matching call.
        getActivity().registerReceiver(broadcastReceiver,intentFilter);

        //获取配置文件信息
        sp = getActivity().getSharedPreferences("config", MODE_PRIVATE);
        cityCode = sp.getString("cityCode", "");
        positionType = sp.getString("positionType", "0");

        this.rootView = rootView;
        setTitleControlsInfo(rootView);
        setCity();
        ViewUtil.setViewOnClickListener(rootView, R.id.img_scanning, this);

        bdLocation = ConsumerApplication.getInstance().getCurrentLocation();
        edtSearch = (EditText) rootView.findViewById(R.id.edt_search);

        pull_refresh_scrollview = (PullToRefreshScrollView) rootView.findViewById(R.id.pull_refresh_scrollview);
        // A pull runs loadData, which starts every request in getDataList; the spinner stays until
        // the category reply or its failure calls onRefreshComplete.
        pull_refresh_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            ScrollView mScrollView = pull_refresh_scrollview.getRefreshableView();
            @Override
            public void onRefresh(PullToRefreshBase refreshView) {
                loadData();
            }
        });



        TextViewUtil.setViewOnClickListener(rootView, R.id.txt_city, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtil.goCityListActivity(getActivity(),false);
            }
        });

        TextViewUtil.setViewOnClickListener(rootView, R.id.img_search, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // TextUtils.isEmpty is true for null or zero-length text, so whitespace-only input
                // still counts as a search.
                if (TextUtils.isEmpty(edtSearch.getText())) {

                    ToastUtil.showToast(getActivity(), "请输入商家关键字");
                } else {
                    // Reads the preferences directly rather than the fields, with other defaults:
                    // a missing city becomes "ALL" and a missing position type an empty string,
                    // whereas the fields default to "" and "0".
                    String city = sp.getString("cityCode", "ALL");
                    String position =  sp.getString("positionType", "");
                    String search = edtSearch.getText().toString();

                    IntentUtil.goSearchShopActivity(search, city, position,getActivity());

                }
            }
        });

        promotionData = new ArrayList<IndexDataEntity>();
        recommendData = new ArrayList<IndexDataEntity>();

        // The three helpers need rootView; initList also creates the outer data list that the
        // reply handlers write into.
        initAd();
        initCenter();
        initList();
    }

    //设置城市名称
    private void setCity() {
        try {
            TextViewUtil.setText(rootView, R.id.txt_city, Global.getCurrentCity().getAb());
        } catch (Exception ex) {
        }
    }

    //广告轮播
    private void initAd() {
        mViewPager = (ViewPager)rootView.findViewById(R.id.ad_viewpager);
        relativelayout_guanggao_ViewPager = (RelativeLayout)rootView.findViewById(R.id.relativelayout_guanggao_ViewPager);
        mIndicator = (IconPageIndicator)rootView.findViewById(R.id.ad_indicator);

        // The adapter is built without data; the ad reply in getDataList supplies pages through
        // update(adDataList).
        pagerAdapter = new MyCommonPagerAdapter<IndexAdEntity>(LayoutInflater.from(getFragmentActivity().getApplicationContext()),new CommonPagerAdapter.ViewCreator<IndexAdEntity>() {
            @Override
            public View createView(LayoutInflater inf, int position, IndexAdEntity data) {
                ImageView imageView = new ImageView(getFragmentActivity());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                //设置imageview布局大小
                imageView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                ));

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });

                // The placeholder is set before the asynchronous load, so a page shows it while
                // the image downloads and keeps it when data is null.
                imageView.setImageResource(R.drawable.ic_index_ad_default);
                if (data != null) {


                    // The image URL is built from the entity's getAc() value.
                    ImageLoader.getInstance().displayImage(ConsumerHttpClientUtil.getImgActionUrl(data.getAc()), imageView, ImageUtils.IMAGE_LOADER_OPTIONS);
                }
                return imageView;
            }

            @Override
            public void updateView(View view, int position, IndexAdEntity data) {

            }

            @Override
            public void releaseView(View view, IndexAdEntity data) {

            }
        });

        mViewPager.setAdapter(pagerAdapter);
        mIndicator.setViewPager(mViewPager);
    }


    //中间的分类菜单
    private void initCenter() {
        mViewPager2 = (ViewPager)rootView.findViewById(R.id.ad_viewpager2);
        mIndicator2 = (IconPageIndicator)rootView.findViewById(R.id.ad_indicator2);
        // Each page inflates its own GridView over one category list, so the page count equals the
        // number of lists passed to update.
        pagerAdapter2 = new MyCommonPagerAdapter<List<CategoryEntity>>(LayoutInflater.from(getFragmentActivity().getApplicationContext()),new CommonPagerAdapter.ViewCreator<List<CategoryEntity>>() {
            @Override
            public View createView(LayoutInflater inf, int position, final List<CategoryEntity> data) {
                View view = inf.inflate(R.layout.view_index_center, null);
                GridView gv = (GridView) view.findViewById(R.id.gv_category);
                gv.setAdapter(new ArrayListAdapter<CategoryEntity>(getFragmentActivity(), R.layout.gv_idx_ctn, data) {
                    @Override
                    public void fillView(ViewGroup viewGroup, View view, CategoryEntity category, int i) {
                        // Each cell shows the category's getAb() text and an image loaded from its
                        // getAc() value.
                        TextViewUtil.setText(view, R.id.txt_name, category.getAb());
                        ImageLoader.getInstance().displayImage(ConsumerHttpClientUtil.getImgActionUrl(category.getAc()), (ImageView) view.findViewById(R.id.img));
                    }
                });
                gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // data is this page's own list, so i indexes within the page: on the
                        // second page i = 0 is the ninth category of the reply.
                        CategoryEntity category = data.get(i);
                        // A category whose getAa() is "1000" opens the category screen; any other
                        // builds a FilterEntity from its getAa() and getAb() and opens the
                        // store-type list with it.
                        if(category.getAa().equals("1000")){
                            IntentUtil.goCategoryActivity(getFragmentActivity());
                        }else {
                            FilterEntity filterEntity=new FilterEntity();
                            filterEntity.setParent(category.getAa());
                            filterEntity.setName(category.getAb());
                            IntentUtil.goStoreTypeListActivity(getFragmentActivity(),filterEntity);
                        }
                    }
                });

                return view;
            }

            @Override
            public void updateView(View view, int position, List<CategoryEntity> data) {

            }

            @Override
            public void releaseView(View view, List<CategoryEntity> data) {

            }
        });

        mViewPager2.setAdapter(pagerAdapter2);
        mIndicator2.setViewPager(mViewPager2);
    }


    //首页列表（优惠活动、热门推荐）
    private void initList() {
        data = new ArrayList<List<IndexDataEntity>>();

        lst = (ListView) rootView.findViewById(R.id.lst);
        // Each outer row is one section: a header plus a LinearLayout filled with one inflated
        // item view per entity of that row's list.
        adapter = new ArrayListAdapter<List<IndexDataEntity>>(getFragmentActivity(), R.layout.lv_item_index, data) {

            // Reassigned for every inner item, so they only ever refer to the item view being
            // filled at that moment.
            private ImageView img_shopType;
            private TextView txt_is_promotions;
            private TextView txt_is_discount;

            @Override
            public void fillView(ViewGroup viewGroup, View view, List<IndexDataEntity> data, int i) {
                // Only row 0's header reacts to clicks, opening the store list with index 0; the
                // listener is set on row 1 too but does nothing there.
                ViewUtil.setViewOnClickListener(
                        view, R.id.txt_category, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (i == 0) { //0为上面   火热优惠活动的数据
                                    IntentUtil.goStoreListActivity(getFragmentActivity(),i);
                                }
                            }
                        }
                );

                TextViewUtil.setText(view, R.id.txt_category, i == 0 ? "火热优惠活动" : "热门推荐");

                LayoutInflater inflater = LayoutInflater.from(getFragmentActivity());
                LinearLayout content = (LinearLayout) view.findViewById(R.id.ll_content);
                // Recycled row views keep the item views added last time, so they are cleared
                // first; without this, items would pile up on every notifyDataSetChanged.
                content.removeAllViews();


                if (data != null) {
                    for (int j = 0; j < data.size(); j++) {

                        final IndexDataEntity dataEntity = data.get(j);
                        View v = inflater.inflate(R.layout.view_index_item1, null);
                        // Only the last item of a row hides its last_view, when the layout has
                        // one.
                        if (j == data.size() - 1) {
                            View lastView = v.findViewById(R.id.last_view);
                            if (lastView != null) {
                                lastView.setVisibility(View.GONE);
                            }
                        }
                        //佣金、促销、打折
                         txt_prize1 = (TextView) v.findViewById(R.id.txt_prize1);

                         txt_is_promotions = (TextView) v.findViewById(R.id.txt_is_promotions);
                         txt_is_discount = (TextView) v.findViewById(R.id.txt_is_discount);
                      //店铺类型  （普   ，甲级 ，直营）
                        img_shopType = (ImageView) v.findViewById(R.id.img_shopType);
                        //  上面的数据不显示佣金、促销、打折和店铺类型
                        if (i==0){
                            // Row 0 items hide the prize, promotion and discount labels but keep
                            // their space, while the shop-type image is removed from the layout
                            // with GONE.
                            txt_prize1.setVisibility(View.INVISIBLE);
                            txt_is_promotions.setVisibility(View.INVISIBLE);
                            txt_is_discount.setVisibility(View.INVISIBLE);
                            img_shopType.setVisibility(View.GONE);
                        }else {
                            // In row 1 the prize label shows only when getAi() ends in "1", e.g.
                            // "01" shows it and "10" hides it.
                            img_shopType.setVisibility(View.VISIBLE);
                            //显示佣金
                            if (dataEntity.getAi().endsWith("1")) {
                                txt_prize1.setVisibility(View.VISIBLE);
                            } else {
                                txt_prize1.setVisibility(View.INVISIBLE);
                            }
                            //设置俺店铺类型显示对应图片

                            if ("0".equals(dataEntity.getAo())) {         //0:商铺  1:甲级商铺 2：直营商铺

                                img_shopType.setImageResource(R.drawable.shop_type_pu);
                            } else  if ("1".equals(dataEntity.getAo())){
                                img_shopType.setImageResource(R.drawable.shop_type_jia);
                            }else if ("2".equals(dataEntity.getAo())){
                                img_shopType.setImageResource(R.drawable.shop_type_zhi);
                            }else {
                                // Null or unknown getAo() values get the same image as "0", since
                                // the literal-first equals checks never throw on null.
                                img_shopType.setImageResource(R.drawable.shop_type_pu);
                            }

                            //   显示促销  打折
                            if (dataEntity.getAh().endsWith("1")) {
                                // When getAh() ends in "1" both labels show, the discount reading
                                // getBa() followed by 折, e.g. getBa() "8.5" gives "8.5折".
                                txt_is_promotions.setVisibility(View.VISIBLE);
                                txt_is_discount.setVisibility(View.VISIBLE);
                                // 设置折扣
                                txt_is_discount.setText(dataEntity.getBa() + "折");
                            } else {
                                // INVISIBLE keeps the labels' space in the layout, unlike the GONE
                                // used for the shop-type image in row 0.
                                txt_is_promotions.setVisibility(View.INVISIBLE);
                                txt_is_discount.setVisibility(View.INVISIBLE);
                            }
                        }

                        RatingBar rb = (RatingBar) v.findViewById(R.id.rtb_star1);
                        TextView topShow = (TextView) v.findViewById(R.id.topshow);
                         TextView txtPrice = (TextView) v.findViewById(R.id.txt_price);
                         TextView txtTime = (TextView) v.findViewById(R.id.txt_time);
                        // Row 0 hides the rating and shows getAb() in topshow instead.
                        if (i == 0) {
                            rb.setVisibility(View.INVISIBLE);
                            topShow.setVisibility(View.VISIBLE);
                            TextViewUtil.setText(v, R.id.topshow, dataEntity.getAb());
                        } else {
                            // In row 1 getAg() must hold integer text, since Integer.parseInt
                            // rejects anything else; row 0 shows the same field as a deadline
                            // string.
                            rb.setRating(Integer.parseInt(dataEntity.getAg()));
                        }
                        if (i==0){
                            // Row 0 titles come from getAm(), row 1 titles from getAb().
                            TextViewUtil.setText(v, R.id.txt_title, dataEntity.getAm());
                            Log.i("123",dataEntity.getAm()+"地址"+dataEntity.getAn());
                        }else {
                            TextViewUtil.setText(v, R.id.txt_title, dataEntity.getAb());
                        }

                        if (i==0){
                            // Row 0 wraps the price in currency text, e.g. getAd() "99" gives
                            // "¥：99元" in red; row 1 shows getAd() unchanged.
                            TextViewUtil.setText(v, R.id.txt_price, "¥："+dataEntity.getAd()+"元");
                            txtPrice.setTextColor(Color.RED);
                        }else {
                            TextViewUtil.setText(v, R.id.txt_price, dataEntity.getAd());
                        }
                        if (i==0){
                            // Row 0 shows getAe() as a participant count; row 1 treats it as a
                            // distance in kilometres.
                            TextViewUtil.setText(v, R.id.txt_cunt, "参与人数："+dataEntity.getAe());
                        }else {
                            // Unparsable text becomes 0. Below 1 the value is shown in metres,
                            // e.g. "0.5" gives "500.0米"; from 1 up it stays in kilometres, e.g.
                            // "2.5" gives "2.5千米".
                            float dist= DataUtil.getFloat(dataEntity.getAe(),0f);
                            if(dist<1f){
                                 TextViewUtil.setText(v, R.id.txt_cunt, dist*1000f+"米");
                            }else{
                                 TextViewUtil.setText(v, R.id.txt_cunt, dist+"千米");
                            }
                        }
                        if (i==0){
                            // Row 0 puts a deadline built from getAg() in txt_time; row 1 reuses
                            // that view for a red price built from getAf().
                            TextViewUtil.setText(v, R.id.txt_time, "活动截止时间："+dataEntity.getAg());
                        }else {
                            TextViewUtil.setText(v, R.id.txt_time, "¥："+ dataEntity.getAf());
                            txtTime.setTextColor(Color.RED);
                        }
                        ImageView img = (ImageView) v.findViewById(R.id.img_1);

                        ImageLoader.getInstance().displayImage(ConsumerHttpClientUtil.getImgActionUrl(dataEntity.getAc()), img);



                        // Row 0 items open the promotion detail with the whole entity; row 1 items
                        // open the shop detail with only getAa().
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (i == 0) {
                                    //上面的 data
                                    IntentUtil.goFavorableDetailActivity(getFragmentActivity(), dataEntity);

                                } else {
                                    //下面的data

                                    IntentUtil.goShopDetailActivity(dataEntity.getAa(),getFragmentActivity());
                                }
                            }
                        });

                        content.addView(v);


                    }
            }

            }
        };
        //设置布局
        lst.setAdapter(adapter);
        // Every row click opens the same detail screen, whichever row was tapped.
        lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                IntentUtil.goStoreDetailShowActivity(getFragmentActivity());
            }

        });

    }


    /**
     * Refreshes the city label whenever the fragment returns to the foreground; reloading data
     * after a city change happens through the broadcast instead.
     */
    @Override
    public void onResume() {
        super.onResume();
        setCity();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setCity();
        }
    }


    /**
     * Only the scan button is registered with this listener, in initComponents.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_scanning:
                IntentUtil.goScanActivity(this);
                break;
        }
    }




    /**
     * The four requests run independently and their replies may arrive in any order; the promotion
     * and recommendation handlers share the outer data list and only the category handlers end the
     * loading state.
     */
    public void getDataList() {

        // Ad request for cityCode; the reply is parsed from its "adt" array.
        ConsumerHttpClientUtil.getAdtList("AC", cityCode, "ALL", new BaseHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, String rawJsonResponse, Object response) {
                try{
                    // If parsing or updating throws, the catch leaves the previous banner as it
                    // was.
                    ArrayList<IndexAdEntity> dataList=(ArrayList<IndexAdEntity>) JSONUtil.parseArray(IndexAdEntity.class, rawJsonResponse, "adt");

                    // 没有广告数据时隐藏广告区域
                    if ((dataList.size()) < 1) {
                        // Both branches refill adDataList and the adapter the same way, so an
                        // empty reply also clears the old pages; only the container visibility
                        // differs.
                        adDataList.clear();
                        adDataList.addAll(dataList);
                        pagerAdapter.update(adDataList);
                        mIndicator.notifyDataSetChanged();
                        relativelayout_guanggao_ViewPager.setVisibility(View.GONE);
                    } else {
                        relativelayout_guanggao_ViewPager.setVisibility(View.VISIBLE);
                        adDataList.clear();
                        adDataList.addAll(dataList);
                        pagerAdapter.update(adDataList);
                        mIndicator.notifyDataSetChanged();

                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {

            }
        });




        // Promotion request for cityCode; its reply, parsed from "ayt", becomes row 0.
        ConsumerHttpClientUtil.getHatList(0,cityCode, new BaseHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, String rawJsonResponse, Object response) {
                try{
                    List<IndexDataEntity> dataEntities = JSONUtil.parseArray(IndexDataEntity.class, rawJsonResponse, "ayt"); //上面的data
                    // Every response rebuilds the outer list as [promotionData, recommendData], so row 0 is always
                    // the promotions and row 1 the recommendations, whichever request finishes
                    // first. The slot not being refreshed keeps its previous list, which starts
                    // out empty.
                    data.clear();

                    promotionData = dataEntities;
                    data.add(promotionData);
                    data.add(recommendData);
                    adapter.notifyDataSetChanged();

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {

            }
        });




        // The location is read fresh from the application on every call rather than from the field
        // stored at setup.
        String lon =ConsumerApplication.getInstance().getCurrentLocation().getLongitude()+"";
        String lat =ConsumerApplication.getInstance().getCurrentLocation().getLatitude()+"";

        // With positionType "0" the current coordinates are sent, e.g. a longitude of 116.4
        // becomes "116.4"; any other value sends "0" for both.
        if(positionType.equals("0")){
            requestLon=lon;
            requestLat=lat;
        }
        else{
            requestLon="0";
            requestLat="0";
        }


        // Recommendation request; the reply, parsed from "mrt", becomes row 1 while row 0 keeps
        // the last promotion list.
        ConsumerHttpClientUtil.getHmtList(requestLon, requestLat, cityCode,positionType, new BaseHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, String rawJsonResponse, Object response) {
                try{
                    List<IndexDataEntity> dataEntities = JSONUtil.parseArray(IndexDataEntity.class, rawJsonResponse, "mrt"); //下面的data 数据
                    data.clear();
                    recommendData = dataEntities;
                    data.add(promotionData);
                    data.add(recommendData);
                    adapter.notifyDataSetChanged();
                    mIndicator2.notifyDataSetChanged();

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {

            }
        });



        // Category request for the middle pager; it is the only request whose handlers end the
        // refresh and the progress dialog.
        ConsumerHttpClientUtil.getCategoryList(new BaseHttpResponseHandler() {//中间的菜单数据
            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, String rawJsonResponse, Object response) {
                try{
                    List<CategoryEntity> dataEntities = JSONUtil.parseArray(CategoryEntity.class, rawJsonResponse, "tyt");

                    List<List<CategoryEntity>> pages = new ArrayList<List<CategoryEntity>>();
                    // The first 8 categories become the recommended page and the rest the full
                    // page. subList gives views backed by the parsed list. With fewer than 8
                    // entries the first page holds them all and there is no second page.
                    List<CategoryEntity> recommendPage = dataEntities.subList(0, Math.min(8, dataEntities.size())); //推荐
                    List<CategoryEntity> restPage = dataEntities.subList(Math.min(8, dataEntities.size()),dataEntities.size()); //全部分类


                    // With 20 categories the pager gets two pages of 8 and 12; with 5, one page of
                    // 5; with none, a single empty page.
                    pages.add(recommendPage);
                    if (!restPage.isEmpty()) {
                        pages.add(restPage);
                    }
                    pagerAdapter2.update(pages);
                    mIndicator2.notifyDataSetChanged();

                }catch (Exception e){
                    e.printStackTrace();
                }
                // The pull-to-refresh spinner and the loading dialog end with the category reply,
                // whatever it holds.
                pull_refresh_scrollview.onRefreshComplete();
                dismissProgressDialog();
            }
            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                // Failure ends the loading state too, so the spinner and dialog never stay open
                // after a failed category request.
                pull_refresh_scrollview.onRefreshComplete();
                dismissProgressDialog();
            }
        });
    }




    @Override
    protected void loadData() {
        getDataList();





        // Groups the sixteen Category constants into two local lists of eight in declaration
        // order, the second ending with ALL.
        List<List<Category>> data = new ArrayList<List<Category>>();
        List<Category> data1 = new ArrayList<Category>();
        data1.add(Category.FOOD);
        data1.add(Category.MOVIE);
        data1.add(Category.ENTERTAINMENT);
        data1.add(Category.GROGSHOP);
        data1.add(Category.SCENIC);
        data1.add(Category.BEAUTY);
        data1.add(Category.WEDDING);
        data1.add(Category.OFFSPRING);

        List<Category> data2 = new ArrayList<Category>();
        data2.add(Category.SHOPPING);
        data2.add(Category.SPORT);
        data2.add(Category.EDUCATION);
        data2.add(Category.LIFE);
        data2.add(Category.HOME);
        data2.add(Category.CAR);
        data2.add(Category.OTHER);
        data2.add(Category.ALL);

        data.add(data1);
        data.add(data2);
    }

    /**
     * 延时3秒投递广告的自动翻页任务
     */
    private void startAutoRoll() {
        // The runnable is created once and reused, so callAdAutoRoll and stopAutoRoll remove the
        // same instance they posted.
        if (autoRollRunnable == null) {
            autoRollRunnable = new Runnable() {
                @Override
                public void run() {
                }
            };
        }

        // Posts with PAGE_SROLL_SPEED, i.e. 3 × 1000 = 3000 milliseconds.
        callAdAutoRoll(autoRollRunnable, PAGE_SROLL_SPEED);
    }

    private void callAdAutoRoll(Runnable action, long delayMillis) {
        // Removing before posting keeps at most one pending copy of action on the handler, so
        // repeated calls restart the delay instead of stacking.
        getHandler().removeCallbacks(action);
        getHandler().postDelayed(action, delayMillis);
    }

    private void stopAutoRoll() {
        getHandler().removeCallbacks(autoRollRunnable);
    }



    /**
     * The adapter is also used with List<CategoryEntity> pages.
     */
    public class MyCommonPagerAdapter<T> extends CommonPagerAdapter<T>  implements IconPagerAdapter {

        public MyCommonPagerAdapter(LayoutInflater inf, ViewCreator<T> creator) {
            super(inf, creator);
        }

        /**
         * Every page returns the same circle_indicator drawable, so the indicator shows one
         * identical dot per page.
         */
        @Override //返回小圆点切换的图片
        public int getIconResId(int index) {
            return R.drawable.circle_indicator;
        }
    }

    /**
     * 商品分类的枚举
     */
    public enum Category {
        /**
         * Each constant pairs a display name with idx; every idx shown here is 0.
         */
        FOOD("美食",0),
        MOVIE("电影",0),
        ENTERTAINMENT("休闲娱乐",0),
        GROGSHOP("酒店",0),
        SCENIC("景区",0),
        BEAUTY("丽人",0),
        WEDDING("婚庆",0),
        OFFSPRING("亲子",0),
        SHOPPING("购物",0),
        SPORT("健身",0),
        EDUCATION("教育培训",0),
        LIFE("生活服务", 0),
        HOME("家装",0),
        CAR("爱车",0),
        OTHER("其他", 0),
        ALL("所有分类",0);

        private final String name;
        private final int idx;

        Category(String name, int idx) {
            this.name = name;
            this.idx = idx;
        }

        public String getName() {
            return name;
        }

        public int getIdx() {
            return idx;
        }
    }
    //接收城市改变的广播并重新加载数据
    private BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
                if("com.android.consumer.fragment.cityChanged".equals(intent.getAction())){
                // Re-reads the same keys with the same defaults as initComponents so the next
                // requests use the new city, then shows the dialog that the category reply
                // dismisses.
                sp =getActivity().getSharedPreferences("config",MODE_PRIVATE);
                cityCode = sp.getString("cityCode", "");
                positionType = sp.getString("positionType", "0");
                    showProgressDialog("", "正在加载数据，请稍后...");
                    getDataList(); //调用加载数据的方法

        }
        }
    };

    // 解除广播注册
    @Override
    public void onDestroy() {
        // Balances the registerReceiver in initComponents and is done before super.onDestroy,
        // while getActivity() still returns the activity it was registered on.
        getActivity().unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

}
