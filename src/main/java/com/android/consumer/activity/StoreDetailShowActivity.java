/*
 * Shows a list screen whose rows are the lv_item_store_detail_show layout, backed by a list of
 * strings that loadData fills. initComponents builds the list and its adapter, and loadData relies
 * on both, so it must run after initComponents. Each row's fillView is empty, so rows appear
 * exactly as the item layout is inflated.
 */
package com.android.consumer.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.consumer.R;
import com.android.consumer.base.ConsumerBaseActivity;
import com.landatro.android.adapter.ArrayListAdapter;

import java.util.ArrayList;
import java.util.List;

public class StoreDetailShowActivity extends ConsumerBaseActivity {

    private ListView                 lst;
    private ArrayListAdapter<String> adapter;
    private List<String>             entities;

    @Override
    protected String getActivityTitle() {
        return "本单详情";
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_store_detail_show;
    }

    @Override
    protected void initComponents() {
        setTitleControlsInfo();
        // The adapter is built on this same list object, so loadData's changes to it reach the
        // ListView.
        entities = new ArrayList<String>();


        lst = (ListView) findViewById(R.id.lst);

        adapter = new ArrayListAdapter<String>(this,
                R.layout.lv_item_store_detail_show, entities) {

            @Override
            public void fillView(ViewGroup viewGroup, View view,
                                 String dataEntity, final int position) {

            }

        };

        lst.setAdapter(adapter);

    }

    @Override
    protected void loadData() {
        // Clearing first keeps the count at five on repeated loads instead of adding five more
        // each time.
        entities.clear();
        for (int i = 0; i < 5; i++) {
            entities.add("");
        }
        // Without this call the ListView would keep showing the old row count.
        adapter.notifyDataSetChanged();
    }
}
