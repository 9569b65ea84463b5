/*
 * Shows the logged-in user's orders in a list, opens a detail screen when a row is tapped and
 * deletes an order after a long press and a confirmation. initComponents builds the adapter and
 * listeners over dataList. loadData fetches the list for the current login id and refills
 * dataList. A confirmed delete calls loadData again, so the list is rebuilt from the server rather
 * than edited locally. dataList and adapter are created in initComponents and used by loadData and
 * both network callbacks, so initComponents must run before any load.
 */
package com.android.consumer.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.consumer.R;
import com.android.consumer.base.ConsumerApplication;
import com.android.consumer.base.ConsumerBaseActivity;
import com.android.consumer.entity.MyOrderStatus;
import com.android.consumer.network.BaseHttpResponseHandler;
import com.android.consumer.network.ConsumerHttpClientUtil;
import com.android.consumer.util.IntentUtil;
import com.android.consumer.util.JSONUtil;
import com.landatro.android.adapter.ArrayListAdapter;
import com.landatro.android.util.TextViewUtil;
import com.landatro.android.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * Order list screen: the rows are MyOrderStatus models from the server, with af as the status
 * code, ac as the shop name and ai as the time.
 */
public class MyOrderStatusActivity extends ConsumerBaseActivity {

    private ListView lstOrderStatus;
    /**
     * Backs the adapter. loadData and its callback clear and refill this same instance, so it must
     * stay the list handed to the adapter.
     */
    private List<MyOrderStatus> dataList;
    private ArrayListAdapter<MyOrderStatus> adapter;
    /**
     * Login id read once in initComponents. The delete request uses this stored value, while
     * loadData reads the id again on each call.
     */
    private String userId;

    @Override
    protected String getActivityTitle() {
        return "预约状态";
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_order_status_list;
    }

    @Override
    protected void initComponents() {
        setTitleControlsInfo();

        userId = ConsumerApplication.getInstance().getLoginUserId();

        lstOrderStatus = (ListView) findViewById(R.id.lst_order_status);
        dataList = new ArrayList<MyOrderStatus>();
        // Each row shows the shop name from ac and the time from ai, and maps the status code af
        // to a label and a color.
        adapter = new ArrayListAdapter<MyOrderStatus>(this,
                R.layout.activity_orderstation_item, dataList) {
            @SuppressLint("ResourceAsColor")
            @Override
            public void fillView(ViewGroup parent, View view,
                                 MyOrderStatus model, int position) {
                TextView order_status = (TextView) view
                        .findViewById(R.id.order_status);
                TextViewUtil.setText(view, R.id.shop_name, model.getAc());
                TextViewUtil.setText(view, R.id.order_time, model.getAi());
                // Status "0" sets the layout's default text color back, "1" turns it green and "2"
                // red. Any other value leaves the status text as the layout sets it. getAf() must
                // be non-null here because equals is called on it.
                if (model.getAf().equals("0")) {
                    TextViewUtil.setText(view, R.id.order_status, "未处理");
                    order_status.setTextColor(getResources().getColor(R.color.black));
                } else if (model.getAf().equals("1")) {
                    TextViewUtil.setText(view, R.id.order_status, "成功");
                    order_status.setTextColor(getResources().getColor(R.color.green));
                } else if (model.getAf().equals("2")) {
                    TextViewUtil.setText(view, R.id.order_status, "失败");
                    order_status.setTextColor(getResources().getColor(R.color.red));
                }
            }
        };
        lstOrderStatus.setAdapter(adapter);

        lstOrderStatus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The tapped row's model is passed whole to the detail screen.
                MyOrderStatus model = adapter.getItem(position);
                IntentUtil.goOrderStationDetailsActivity(MyOrderStatusActivity.this, model);
            }
        });

        lstOrderStatus.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The delete only happens from the confirm button; the cancel button does nothing
                // and just closes the dialog.
                new AlertDialog.Builder(MyOrderStatusActivity.this).setTitle("提示")
                        .setMessage("是否确认删除该预约？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The row is looked up when the confirm button is pressed, using
                                // the position captured at the long press. Its aa and ab become
                                // the id and key sent with the delete request.
                                selectedOrderId = adapter.getItem(position).getAa();
                                selectedOrderKey = adapter.getItem(position).getAb();

                                ConsumerHttpClientUtil.deleteOneOfMyOrder(selectedOrderId, selectedOrderKey, userId, new BaseHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, String json, Object response) {
                                        try {
                                            // JSONUtil.code decides success. On success the list
                                            // is fetched again through loadData instead of the row
                                            // being removed locally, so it matches the server.
                                            // Otherwise the error text taken from the response is
                                            // shown.
                                            if (JSONUtil.code(json)) {
                                                ToastUtil.show(MyOrderStatusActivity.this, "删除成功！");
                                                loadData();
                                            } else {
                                                String strErr = JSONUtil.getErrorCode(json);
                                                ToastUtil.show(MyOrderStatusActivity.this, strErr);
                                            }
                                        } catch (JSONException e) {
                                            // A response that cannot be read is only logged, with
                                            // no message to the user and no reload.
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                                        // A network failure leaves the list unchanged and only
                                        // shows the load failure toast.
                                        ToastUtil.show(MyOrderStatusActivity.this, "数据加载失败，请稍后重试");
                                    }
                                });


                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
                // Returning true consumes the long press, so the item click listener does not also
                // open the detail screen.
                return true;
            }
        });
    }

    /**
     * Id and key of the row confirmed for deletion, written just before the delete request is
     * sent.
     */
    private String selectedOrderId;
    private String selectedOrderKey;

    @Override
    protected void loadData() {
        // The list is emptied and redrawn before the request, so old rows disappear at once. With
        // no login id the method stops here, leaving an empty list and sending no request.
        dataList.clear();
        adapter.notifyDataSetChanged();
        String userId = ConsumerApplication.getInstance().getLoginUserId();
        if (userId != null) {
            showProgressDialog("", "正在加载数据，请稍候...");
            ConsumerHttpClientUtil.getAllOrderStatus(userId,
                    new BaseHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              String rawJsonResponse, Object response) {
                            dismissProgressDialog();
                            try {
                                // Rows come from the "cmrs" array. Clearing again lets this
                                // response replace whatever the list holds when it arrives, and a
                                // null result from the parser leaves the list empty.
                                List<MyOrderStatus> tempList = JSONUtil.parseArray(
                                        MyOrderStatus.class, rawJsonResponse,
                                        "cmrs");

                                dataList.clear();
                                if (tempList != null) {
                                    dataList.addAll(tempList);
                                }
                                adapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                // On a parse failure the list stays as it was, normally empty from
                                // the start of loadData.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              Throwable throwable, String rawJsonData,
                                              Object errorResponse) {
                            // The progress dialog is closed on failure as well as on success, so
                            // it never stays open after a response.
                            dismissProgressDialog();
                            ToastUtil.show(MyOrderStatusActivity.this, "数据加载失败，请稍后重试");
                        }
                    });
        }
    }

}
