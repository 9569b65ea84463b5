/*
 * Lists the user's orders under two tabs: txt_undo fetches orderType 0 and txt_done fetches
 * orderType 1. getOrderList clears the list, requests the orders of the given type and fills
 * orderDataList from the "rdt" array of the reply. Each row shows the order number, a picture, the
 * shop, the amount spent, whether points were returned and a time. Tapping a row opens the order
 * detail for that entry. A tab click first recolors the tabs through changeBackground and then
 * fetches.
 */
package com.android.consumer.activity;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.consumer.R;
import com.android.consumer.base.ConsumerApplication;
import com.android.consumer.base.ConsumerBaseActivity;
import com.android.consumer.entity.OrderInfoModel;
import com.android.consumer.network.BaseHttpResponseHandler;
import com.android.consumer.network.ConsumerHttpClientUtil;
import com.android.consumer.util.ImageUtils;
import com.android.consumer.util.IntentUtil;
import com.android.consumer.util.JSONUtil;
import com.landatro.android.adapter.ArrayListAdapter;
import com.landatro.android.util.TextViewUtil;
import com.landatro.android.util.ToastUtil;
import com.landatro.android.util.ViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;

public class MyOrderListActivity extends ConsumerBaseActivity implements View.OnClickListener {


    private ListView lstOrders;
    /**
     * The adapter shows this list, and the item click handler looks orders up in it by row
     * position.
     */
    private List<OrderInfoModel> orderDataList;
    private ArrayListAdapter<OrderInfoModel> adapter;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_order_list;
    }

    @Override
    protected String getActivityTitle() {
        return "我的订单";
    }

    @Override
    protected void initComponents() {
        setTitleControlsInfo();
        lstOrders = (ListView) findViewById(R.id.lst_orders);
        orderDataList = new ArrayList<OrderInfoModel>();
        adapter = new ArrayListAdapter<OrderInfoModel>(this, R.layout.lst_item_orders, orderDataList) {
            @Override
            public void fillView(ViewGroup parent, View view, OrderInfoModel item, int position) {
                TextViewUtil.setText(view, R.id.txt_order_no, item.getAa());

                ImageView img = (ImageView) view.findViewById(R.id.img_pic);
                // The picture is only requested when getAr is non-null.
                String imgTag = item.getAr();
                if (imgTag != null) {
                    ImageLoader.getInstance().displayImage(ConsumerHttpClientUtil.getImgActionUrl(imgTag), img, ImageUtils.IMAGE_LOADER_OPTIONS);
                }

                TextViewUtil.setText(view, R.id.txt_shop, item.getAq());

                TextViewUtil.setText(view, R.id.txt_expend, "消费: " + item.getAd());

                TextView txtStatus = (TextView) view.findViewById(R.id.txt_result);
                // Only status 1 gets the green "returned, processed" look. Every other value, 0
                // included, takes the red "not returned, not processed" branch.
                int status = item.getAk();
                if (1 == status) { //status=1为返积分
                    TextViewUtil.setText(view, R.id.txt_state, "已返积分");
                    txtStatus.setBackgroundResource(R.drawable.order_list_green);
                    txtStatus.setTextColor(getResources().getColor(R.color.TextColorBlack));
                    txtStatus.setText("已处理");
                } else {
                    TextViewUtil.setText(view, R.id.txt_state, "未返积分");
                    txtStatus.setBackgroundResource(R.drawable.order_list_red);
                    txtStatus.setTextColor(getResources().getColor(R.color.red));
                    txtStatus.setText("未处理");
                }

                TextViewUtil.setText(view, R.id.txt_time, item.getAi());

            }
        };
        lstOrders.setAdapter(adapter);

        ViewUtil.setViewOnClickListener(this, R.id.txt_undo, this);
        ViewUtil.setViewOnClickListener(this, R.id.txt_done, this);

        lstOrders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row's position indexes orderDataList directly to find the order
                // passed to the detail screen.
                IntentUtil.goOrderDetailActivity(MyOrderListActivity.this, orderDataList.get(position));
            }
        });
    }

    @Override
    protected void loadData() {
        // The first load shows orderType 0, the type the txt_undo tab requests.
        getOrderList(0);
    }

    private void getOrderList(int orderType) {
        // Clearing before the request removes the other tab's rows at once. With no user id, the
        // list simply stays empty.
        orderDataList.clear();
        adapter.notifyDataSetChanged();
        String userId = ConsumerApplication.getInstance().getLoginUserId();
        if (userId != null) {
            showProgressDialog("", "正在加载数据，请稍候...");
            ConsumerHttpClientUtil.getMyOrderList(userId, orderType, new BaseHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                    dismissProgressDialog();
                    try {
                        List<OrderInfoModel> tempList = JSONUtil.parseArray(OrderInfoModel.class, rawJsonResponse, "rdt");
                        // The reply replaces the list rather than adding to it, so switching tabs
                        // never mixes the two types.
                        orderDataList.clear();
                        // A null or empty result shows a toast and skips the notify. The adapter
                        // was already told about the empty list at the start of getOrderList.
                        if (tempList != null && tempList.size()>0){
                            orderDataList.addAll(tempList);
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(MyOrderListActivity.this,"暂无未处理订单",Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                    dismissProgressDialog();
                    ToastUtil.show(MyOrderListActivity.this, "数据加载失败，请稍后重试");
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // The tab colors change before the fetch starts, so the highlight moves right away even
        // while the request is pending.
        changeBackground(v.getId());
        switch (v.getId()) {
            case R.id.txt_undo:
                getOrderList(0);
                break;
            case R.id.txt_done:
                getOrderList(1);
                break;
        }
    }

    private void changeBackground(int viewId) {
        // txt_undo highlights itself and whitens txt_done. Any other id, in practice txt_done,
        // does the reverse.
        if (viewId == R.id.txt_undo) {
            TextView txtUndo = (TextView) findViewById(R.id.txt_undo);
            TextView txtdone = (TextView) findViewById(R.id.txt_done);
            txtUndo.setBackgroundColor(Color.parseColor("#fbe786"));
            txtdone.setBackgroundColor(getResources().getColor(R.color.white));
        } else {
            TextView txtUndo = (TextView) findViewById(R.id.txt_undo);
            TextView txtdone = (TextView) findViewById(R.id.txt_done);
            txtUndo.setBackgroundColor(getResources().getColor(R.color.white));
            txtdone.setBackgroundColor(Color.parseColor("#fbe786"));
        }
    }
}
