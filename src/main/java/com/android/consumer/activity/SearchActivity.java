/*
 * Searches for stores using the intent extras "keyword", "dd" (city code) and "ee" (position
 * type), then lists the results. Position type "0" sends the app's current coordinates, while any
 * other value sends "0" for both. The success callback refills shopList in place and notifies the
 * adapter. The adapter's fillView turns each StoreEntity into a row with name, price, address,
 * distance, flag labels, discount, shop-type icon, rating and image. Tapping a row opens that
 * store's detail screen and closes the search screen.
 */
package com.android.consumer.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.consumer.R;
import com.android.consumer.base.ConsumerApplication;
import com.android.consumer.base.ConsumerBaseActivity;
import com.android.consumer.entity.StoreEntity;
import com.android.consumer.network.BaseHttpResponseHandler;
import com.android.consumer.network.ConsumerHttpClientUtil;
import com.android.consumer.util.ImageUtils;
import com.android.consumer.util.IntentUtil;
import com.android.consumer.util.JSONUtil;
import com.landatro.android.adapter.ArrayListAdapter;
import com.landatro.android.util.TextViewUtil;
import com.landatro.android.util.ToastUtil;
import com.landatro.javase.lang.StringUtil;
import com.landatro.javase.util.DataUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;

public class SearchActivity extends ConsumerBaseActivity {

    private ListView lstSearch;
    private ArrayListAdapter<StoreEntity> adapter;
    /**
     * The callbacks change this list in place and then call notifyDataSetChanged instead of
     * building a new list.
     */
    private List<StoreEntity> shopList;
    private String longitude;
    private String latitude;
    @Override
    protected String getActivityTitle() {
        return "搜索结果";
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_search_list;
    }

    @Override
    protected void initIntent() {

    }

    @Override
    protected void initComponents() {
        setTitleControlsInfo();
        shopList=new ArrayList<>();
        lstSearch=(ListView)findViewById(R.id.lst_search);
        adapter=new ArrayListAdapter<StoreEntity>(this,R.layout.lv_item_nearby_lst,shopList) {
            @Override
            public void fillView(ViewGroup parent, View v, StoreEntity model, int position) {
                TextViewUtil.setText(v,R.id.txt_title,model.getAb());
                TextViewUtil.setText(v,R.id.txt_price,"¥："+model.getAf());
                TextViewUtil.setText(v,R.id.txt_address,""+model.getAd());
               // getAe is treated as kilometres, with 0.0f as the fallback passed to getFloat when
               // the value cannot be read.
               float dist= DataUtil.getFloat(model.getAe(),0.0f);
                // Under 1 km the value is shown in metres. For example, 0.05 gives 50.0 and shows
                // "<100米", while 0.5 gives 500.0 and shows "500.0米". Values of 1 km or more keep
                // the float text, so 2.5 shows "2.5千米".
                if(dist<1.0f){
                    float distMeters=dist*1000.0f;
                    if(distMeters<100.0f){
                        TextViewUtil.setText(v,R.id.txt_distance,"<100米");
                    }
                    else{
                        TextViewUtil.setText(v,R.id.txt_distance,""+distMeters+"米");
                    }
                }
                else{
                    TextViewUtil.setText(v,R.id.txt_distance,""+dist+"千米");
                }
                String state=model.getAi();

                // A getBc of "1" shows the shine label. INVISIBLE hides it but keeps its space, so
                // the other labels do not shift.
                if ("1".equals(model.getBc())) {
                    v.findViewById(R.id.txt_is_shine).setVisibility(View.VISIBLE);
                } else {
                    v.findViewById(R.id.txt_is_shine).setVisibility(View.INVISIBLE);

                }

                // A getAi value of "1" shows the prize label.
                if ("1".equals(state)) {
                    v.findViewById(R.id.txt_is_prize).setVisibility(View.VISIBLE);
                } else {
                    v.findViewById(R.id.txt_is_prize).setVisibility(View.INVISIBLE);
                }
                /*折扣*/

                TextView txt_is_promotions = (TextView)v.findViewById(R.id.txt_is_promotions);
                TextView txt_is_discount = (TextView)v.findViewById(R.id.txt_is_discount);
                // Promotion and discount labels appear together only when getAh is "1"; the
                // discount text is getBa followed by "折".
                if ("1".equals(model.getAh())) {
                    txt_is_promotions.setVisibility(View.VISIBLE);
                    txt_is_discount.setVisibility(View.VISIBLE);
                    txt_is_discount.setText(model.getBa()+ "折");
                } else {
                    txt_is_promotions.setVisibility(View.INVISIBLE);
                    txt_is_discount.setVisibility(View.INVISIBLE);



                }
                /*店铺类型*/
                ImageView img_shopType = (ImageView)v.findViewById(R.id.img_shopType);
                // "1" and "2" each select their own icon. "0" and any other value use GONE, which
                // removes the icon's space in the row.
                if ("0".equals(model.getAo())) {
                    img_shopType .setVisibility(View.GONE);
                } else {
                    if ("1".equals(model.getAo())) {
                        img_shopType.setVisibility(View.VISIBLE);
                        img_shopType.setImageResource(R.drawable.shop_type_jia);
                    } else if ("2".equals(model.getAo())) {
                        img_shopType.setVisibility(View.VISIBLE);
                        img_shopType.setImageResource(R.drawable.shop_type_zhi);
                    }else{
                        img_shopType.setVisibility(View.GONE);
                    }

                }



                RatingBar rb = (RatingBar) v.findViewById(R.id.rtb_1);
                // Ratings are read as whole numbers, with 0 stars when the value cannot be parsed.
                int rating=DataUtil.getInt(model.getAg(),0);
                rb.setRating(rating);
                ImageView imgShop = (ImageView) v.findViewById(R.id.img_1);
                // getAc holds an image path that getImgActionUrl turns into the URL the image
                // loader fetches.
                ImageLoader.getInstance().displayImage(ConsumerHttpClientUtil.getImgActionUrl(model.getAc()), imgShop, ImageUtils.IMAGE_LOADER_OPTIONS);
            }
        };
        lstSearch.setAdapter(adapter);
        lstSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes shopList directly, the same list the adapter draws
                // from.
                StoreEntity model=shopList.get(position);
                IntentUtil.goShopDetailActivity(model.getAa(),SearchActivity.this);
                // The search screen finishes so that back from the store details skips the
                // results.
                SearchActivity.this.finish();
            }
        });
    }

    @Override
    protected void loadData() {
        // Old results are cleared and redrawn before the request, so they never show while new
        // ones load.
        shopList.clear();
        adapter.notifyDataSetChanged();
        String  keyword=getIntent().getStringExtra("keyword");
        String  cityCode=getIntent().getStringExtra("dd");
        String  positionType=getIntent().getStringExtra("ee");
        // Only "0" uses the app's current location; the else branch sends zero coordinates,
        // leaving the city code to narrow the search.
        if(positionType.equals("0")){
            longitude = "" + ConsumerApplication.getInstance().getCurrentLocation().getLongitude();
            latitude = "" + ConsumerApplication.getInstance().getCurrentLocation().getLatitude();
        }else{
            longitude = "0";
            latitude = "0";
        }

        
        showProgressDialog("", "正在加载数据，请稍候...");
        ConsumerHttpClientUtil.search(keyword,longitude,latitude,cityCode,positionType,new BaseHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                dismissProgressDialog();
                try {
                    // An empty response only shows the no-stores toast; the list was already
                    // cleared above.
                    if (StringUtil.isValid(rawJsonResponse)) {
                        // Results are read from the "mrt" key; the list is cleared again here so
                        // the parsed results replace it completely.
                        List<StoreEntity> tempList = JSONUtil.parseArray(StoreEntity.class, rawJsonResponse,"mrt");
                        shopList.clear();

                        if (tempList != null && tempList.size() >= 1) {
                            shopList.addAll(tempList);
                        } else {
                            Toast.makeText(SearchActivity.this, "附近暂无该类商家", Toast.LENGTH_SHORT).show();
                        }
                        // The adapter is notified even when nothing was added, so the list is
                        // redrawn empty.
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(SearchActivity.this, "附近暂无该类商家", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                dismissProgressDialog();
                // A network failure leaves the cleared list empty and shows a retry message.
                ToastUtil.show(SearchActivity.this, "数据加载失败，请稍后重试");
            }
        });

    }
}
