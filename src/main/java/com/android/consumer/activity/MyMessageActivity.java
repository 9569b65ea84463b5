/*
 * Lists the current user's messages, each with a theme, a content text and a time. loadData
 * requests the messages and, on success, replaces the contents of dataList with the "mmst" array.
 * myAdapter holds the very list object it was constructed with, so those changes reach the screen
 * after notifyDataSetChanged. Rows are drawn by the inner adapter, which inflates a row layout
 * once per new view and keeps its text views in a holder for reuse.
 */
package com.android.consumer.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.consumer.R;
import com.android.consumer.base.ConsumerApplication;
import com.android.consumer.base.ConsumerBaseActivity;
import com.android.consumer.entity.MyOrderStatus;
import com.android.consumer.network.BaseHttpResponseHandler;
import com.android.consumer.network.ConsumerHttpClientUtil;
import com.android.consumer.util.JSONUtil;
import com.landatro.android.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MyMessageActivity extends ConsumerBaseActivity {
    private ListView lstOrderStatus;
    /**
     * This is a raw list that only ever receives MyOrderStatus entries from loadData. getView
     * casts its entries back to that type.
     */
    private List dataList;
    private myAdapter adapter;

    private String userId;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_order_status_list;
    }

    @Override
    protected String getActivityTitle() {
        return "我的消息";
    }

    @Override
    protected void initComponents() {
        setTitleControlsInfo();

        dataList = new ArrayList();
        userId = ConsumerApplication.getInstance().getLoginUserId();
        lstOrderStatus = (ListView)findViewById(R.id.lst_order_status);

        adapter = new myAdapter(dataList);
        lstOrderStatus.setAdapter(adapter);
        lstOrderStatus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    @Override
    protected void loadData() {
        // With no logged-in user, no request is made and no dialog is shown, and the list keeps
        // its contents.
        final String userId = ConsumerApplication.getInstance().getLoginUserId();
        if (userId != null) {
            showProgressDialog("", "正在加载数据，请稍候...");
            ConsumerHttpClientUtil.getMyMessage(userId, new BaseHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                    dismissProgressDialog();
                    try {

                        List<MyOrderStatus> tempList = JSONUtil.parseArray(MyOrderStatus.class, rawJsonResponse, "mmst");
                        dataList.clear();
                        // A null parse result leaves the list empty, and the adapter is still
                        // notified so the screen shows no rows.
                        if (tempList != null) {
                            dataList.addAll(tempList);
                        }
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.show(MyMessageActivity.this, "数据加载失败，请稍后重试");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                    dismissProgressDialog();
                    ToastUtil.show(MyMessageActivity.this, "数据加载失败，请稍后重试");
                }
            });
        }
    }

    class myAdapter extends BaseAdapter{

        /**
         * This is the same object as the activity's dataList, because the constructor stores the
         * reference it is given.
         */
        List dataList ;

        public myAdapter(List list){
            dataList = list;
        }
        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // A row's id is simply its position.
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            viewHolder holder;
            // A new row view is inflated and its three text views are looked up once. The holder
            // is kept in the view's tag, so reused views skip the lookups.
            if (convertView == null){
                holder = new viewHolder();
                convertView = getLayoutInflater().inflate(R.layout.mymessage_item,parent,false);
                holder.themeView = (TextView)convertView.findViewById(R.id.theme);
                holder.contentView = (TextView)convertView.findViewById(R.id.content);
                holder.timeView =(TextView)convertView.findViewById(R.id.time);
                convertView.setTag(holder);

            }else {
                holder = (viewHolder) convertView.getTag();
            }

            // The cast holds because loadData adds only MyOrderStatus entries to the list.
            MyOrderStatus model = (MyOrderStatus)dataList.get(position);
            holder.themeView.setText(model.getAa());
            holder.contentView.setText(model.getAb());
            holder.timeView.setText(model.getAc());

            return convertView;
        }

        class viewHolder{
            TextView themeView;
            TextView contentView;
            TextView timeView;
        }
    }
}
