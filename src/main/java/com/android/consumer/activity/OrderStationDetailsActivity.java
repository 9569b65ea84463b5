/*
 * Shows the status of a single booking: the shop name, one phone number, two remark fields and a
 * status code shown as coloured text. The booking comes from the serializable "entity" extra. If
 * that extra is absent, it is fetched by the "shopId" extra; the callback stores the first parsed
 * record in model and posts a message to myHandler, which then calls showInfo. A receiver
 * registered in initComponents finishes the screen when the PushTestReceiver1 action is broadcast,
 * and onDestroy unregisters it. The phone icon dials whichever number showInfo last chose.
 */
package com.android.consumer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.consumer.R;
import com.android.consumer.base.ConsumerBaseActivity;
import com.android.consumer.entity.MyOrderStatus;
import com.android.consumer.network.BaseHttpResponseHandler;
import com.android.consumer.network.ConsumerHttpClientUtil;
import com.android.consumer.util.JSONUtil;
import com.landatro.android.util.TextViewUtil;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;

public class OrderStationDetailsActivity extends ConsumerBaseActivity {
    /**
     * Filled either from the intent or by the network callback; showInfo reads its getters
     * directly, so it must be set before showInfo runs.
     */
    private MyOrderStatus model;
    private String userId;
    private String shopId;
    private String et_name;
    private String phone_number;
    private String et_remark;
    private String number;
    private boolean isGetAk;

    @Override
    protected String getActivityTitle() {
        //预约状态详情
        return "预约状态详情";
    }

    @Override
    protected int getContentLayoutId() {
       return R.layout.activity_station_orderdetail;
    }

    @Override
    protected void initComponents() {
        setTitleControlsInfo();
        model= (MyOrderStatus) getIntent().getSerializableExtra("entity");
        if(model==null){
            // This local shadows the shopId field, which is left unchanged.
            String shopId=getIntent().getStringExtra("shopId");
            getOrderDetail(shopId);
        }else {
            showInfo();
        }
        // Registered here and unregistered in onDestroy, so a broadcast received at any time while
        // the screen exists closes it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.android.consumer.broadcast.PushTestReceiver1");
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    protected void loadData() {
        ImageView iv_telp= (ImageView) findViewById(R.id.iv_telp);
        iv_telp.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // number is null until the booking is shown: there is nothing to call yet.
            if (number == null) {
                return;
            }
            // ACTION_CALL places the call directly instead of only opening the dialer.
            Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+number));
          startActivity(intent);
        }
    });
    }
    //广播
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.android.consumer.broadcast.PushTestReceiver1".equals(intent.getAction())) {
                OrderStationDetailsActivity.this.finish();
            }
        }
    };
    @Override
    protected void onDestroy() {
        if (mBroadcastReceiver != null)
            unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }
    public void getOrderDetail(String id){
        ConsumerHttpClientUtil.getOrderDetails(id, new BaseHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                try {

                    // Only the first record under "cmrs" is used; an empty or null list leaves the
                    // screen blank and number null.
                    List<MyOrderStatus> tempList = JSONUtil.parseArray(MyOrderStatus.class, rawJsonResponse, "cmrs");
                    if (tempList != null && !tempList.isEmpty()) {
                        model=tempList.get(0);
                        if(model!=null){
                            // The view update is posted to myHandler rather than made inside the
                            // callback; arg1 set to 1 is the code handleMessage reacts to.
                            Message msg = myHandler.obtainMessage();
                            msg.arg1 = 1;
                            myHandler.sendMessage(msg);
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures are ignored, so the screen stays empty and the phone icon does nothing.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                                  Object errorResponse) {

            }

        });
    }
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only arg1 == 1 is handled; other messages are dropped.
            switch (msg.arg1) {
                case 1:
                    showInfo();
                    break;
            }
        }
    };
    protected void showInfo(){
        // The "isGetAk" extra picks which model field becomes the dialled number. It defaults to
        // false, which selects getAl.
        isGetAk=getIntent().getBooleanExtra("isGetAk",false);
        TextViewUtil.setText(this,R.id.shopName,model.getAc());
        if(isGetAk) {
            number=model.getAk();
            TextViewUtil.setText(this,R.id.et_phone_number,model.getAk());
        }else {
            number=model.getAl();
            TextViewUtil.setText(this,R.id.et_phone_number,model.getAl());
        }
         TextViewUtil.setText(this,R.id.et_remark,model.getAg());
        TextViewUtil.setText(this,R.id.et_remark1,model.getAh());

        //状态（0：未处理，1：成功，2：失败）
        TextView order_status=(TextView) findViewById(R.id.isTrue);
        // Status code mapping: "0" shows the pending text in the default colour, "1" shows success
        // in green, and "2" shows failure in red. Any other value leaves the view as the layout
        // set it.
        if(model.getAf().equals("0")){
            TextViewUtil.setText(this,R.id.isTrue,"未处理");
        }else if(model.getAf().equals("1")){
            TextViewUtil.setText(this,R.id.isTrue,"成功");
            order_status.setTextColor(getResources().getColor(R.color.green));
        }else if(model.getAf().equals("2")){
            TextViewUtil.setText(this,R.id.isTrue,"失败");
            order_status.setTextColor(getResources().getColor(R.color.red));
        }
    }
}
