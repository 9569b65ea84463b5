/*
 * Lists offers for the city code saved under "config", one row per IndexDataEntity, and opens a
 * detail screen for the tapped row. initComponents reads the city code and binds an adapter over
 * the shared entities list. loadData sends one request with a progress dialog, parses the "ayt"
 * array and replaces the list contents. Each row shows a title, a per-person price, a participant
 * count, an end time and an image. loadData uses cityCode and the adapter, so it needs
 * initComponents to have run first.
 */
package com.android.consumer.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.consumer.R;
import com.android.consumer.base.ConsumerBaseActivity;
import com.android.consumer.entity.IndexDataEntity;
import com.android.consumer.network.BaseHttpResponseHandler;
import com.android.consumer.network.ConsumerHttpClientUtil;
import com.android.consumer.util.ImageUtils;
import com.android.consumer.util.IntentUtil;
import com.android.consumer.util.JSONUtil;
import com.landatro.android.adapter.ArrayListAdapter;
import com.landatro.android.util.TextViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class StoreListActivity extends ConsumerBaseActivity {

    private static final String         TAG        = StoreListActivity.class.getSimpleName();
    private ArrayListAdapter<IndexDataEntity> adapter;
    private List<IndexDataEntity>             entities;
    private ListView lstStore;
    /**
     * Starts empty and is filled in initComponents; it stays empty when no "cityCode" preference
     * is saved.
     */
    private String cityCode = "";
    private int category = 0;

    @Override
    protected String getActivityTitle() {
        return "火热优惠活动";
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_store_list;
    }

    @Override
    protected void initIntent() {
        // Falls back to 0 when the starting intent carries no "category" extra.
        category = getIntent().getIntExtra("category",0);
    }

    @Override
    protected void initComponents() {
        setTitleControlsInfo();

        SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        cityCode = sp.getString("cityCode", "");
        entities = new ArrayList<IndexDataEntity>();

        lstStore = (ListView) findViewById(R.id.lst_store);

        // The adapter reads the same entities list that loadData refills and that the click
        // handler indexes.
        adapter = new ArrayListAdapter<IndexDataEntity>(this, R.layout.lv_item_store_lst, entities){

            @Override
            public void fillView(ViewGroup viewGroup, View view, IndexDataEntity dataEntity, final int position) {

                TextViewUtil.setText(view, R.id.txt_title, dataEntity.getAb());

                // Labels are added around the raw values, so an entity whose getAd returns 30
                // shows as "人均：30元".
                TextViewUtil.setText(view, R.id.txt_price, "人均：" + dataEntity.getAd() + "元");

                TextViewUtil.setText(view, R.id.txt_cunt, "参与人数：" + dataEntity.getAe());

                TextViewUtil.setText(view, R.id.txt_time, "活动截止时间：" + dataEntity.getAg());

                // The image URL is built from getAc by ConsumerHttpClientUtil, and Universal Image
                // Loader loads it into img_1 using the shared options.
                ImageLoader.getInstance().displayImage(ConsumerHttpClientUtil.getImgActionUrl(dataEntity.getAc()), ((ImageView) view.findViewById(R.id.img_1)), ImageUtils.IMAGE_LOADER_OPTIONS);

            }

        };

        lstStore.setAdapter(adapter);

        lstStore.setOnItemClickListener(new AdapterView.OnItemClickListener()

        {

            @Override
            public void onItemClick(final AdapterView<?> adapterView, View view,
                                    final int position, final long id) {
                // The click position indexes entities directly, which matches the rows because the
                // ListView's adapter is built over this same list.
                IndexDataEntity model = entities.get(position);
                IntentUtil.goFavorableDetailActivity(StoreListActivity.this, model);
            }

        });

    }

    @Override
    protected void loadData() {
        // The dialog is dismissed in both callbacks, so it closes whether the request succeeds or
        // fails.
        showProgressDialog("", "正在加载数据，请稍候...");
        // The request passes 1 and the stored city code; an empty code is sent as it is.
        ConsumerHttpClientUtil.getHatList(1,cityCode,new BaseHttpResponseHandler() {

            @Override
            public void onSuccess(final int statusCode, final Header[] headers,
                                  final String rawJsonResponse, final Object response) {
                dismissProgressDialog();
                try {
                    // Reads the array stored under the "ayt" key of the response and turns each
                    // element into an IndexDataEntity.
                    List<IndexDataEntity> dataEntities = JSONUtil.parseArray(
                            IndexDataEntity.class, rawJsonResponse, "ayt");
                    // Replacing rather than appending keeps a repeated load from duplicating rows.
                    entities.clear();
                    entities.addAll(dataEntities);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    // A parse failure leaves the list as it was and only prints the trace.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(final int statusCode, final Header[] headers,
                                  final Throwable throwable, final String rawJsonData, final Object errorResponse) {
                // A failed request only closes the dialog, and the list keeps whatever it showed
                // before.
                dismissProgressDialog();
            }
        });
    }

}
