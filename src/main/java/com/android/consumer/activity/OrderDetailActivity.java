/*
 * Shows one order's details from the server, draws a QR image from the response, and offers
 * calling the shop, cancelling the order, or opening another screen through
 * IntentUtil.goComplentActivity. initIntent reads the serializable "entity" extra, and loadData
 * sends its getAa() value to getOrderDetail. The success callback fills the text views and stores
 * orderDetailEntity and shopPhoneNumber, which the phone and cancel handlers read later. A
 * broadcast receiver registered in initComponents closes the screen when the push action arrives,
 * and onDestroy unregisters it.
 */
package com.android.consumer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.android.consumer.R;
import com.android.consumer.base.ConsumerApplication;
import com.android.consumer.base.ConsumerBaseActivity;
import com.android.consumer.entity.OrderDetailEntity;
import com.android.consumer.entity.OrderInfoModel;
import com.android.consumer.network.BaseHttpResponseHandler;
import com.android.consumer.network.ConsumerHttpClientUtil;
import com.android.consumer.util.IntentUtil;
import com.android.consumer.util.ToastUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.landatro.android.util.TextViewUtil;
import com.landatro.android.util.ViewUtil;
import com.landatro.javase.lang.StringUtil;

import java.util.Hashtable;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class OrderDetailActivity extends ConsumerBaseActivity implements
        View.OnClickListener {

    /**
     * Stays null if the extra is absent or is not an OrderInfoModel. In that case an empty order
     * number is sent in loadData and onClick.
     */
    private OrderInfoModel entity = null;
    private OrderDetailEntity orderDetailEntity;

    /**
     * Both start empty. Until the detail response arrives, the phone button dials "tel:" with no
     * number and the QR image is not drawn.
     */
    private String barCode = "";
    private String shopPhoneNumber = "";

    /**
     * Only the registered push action is handled. It finishes the activity, whichever order is on
     * screen.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.android.consumer.broadcast.PushTestReceiver".equals(action)) {
                finish();                   //接收到广播,删除本界面
            }
        }
    };

    @Override
    protected String getActivityTitle() {
        return "订单详情";
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void initIntent() {
        try {
            // The catch covers a ClassCastException when the extra has another type, leaving
            // entity null.
            entity = (OrderInfoModel) getIntent().getSerializableExtra("entity");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initComponents() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.android.consumer.broadcast.PushTestReceiver");
        // This registration is paired with unregisterReceiver in onDestroy. Unregistering a
        // receiver that was never registered throws IllegalArgumentException, so the two calls
        // must stay together.
        registerReceiver(mBroadcastReceiver, intentFilter);

        setTitleControlsInfo();
        // The btn_tt button uses the activity's own onClick, which passes the intent entity's
        // order number on.
        ViewUtil.setViewOnClickListener(this, R.id.btn_tt, this);
        ViewUtil.setViewOnClickListener(this, R.id.iv_phone, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ACTION_CALL places the call directly rather than opening the dialer. It needs
                // the CALL_PHONE permission and uses the shopPhoneNumber stored by loadData's
                // callback.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + shopPhoneNumber));
                startActivity(intent);
            }
        });

        ViewUtil.setViewOnClickListener(this, R.id.btn_cancel, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Cancelling does nothing until the details have loaded. The order id sent here
                // comes from orderDetailEntity, not from the intent entity.
                if (orderDetailEntity != null) {
                    ConsumerHttpClientUtil.cancelOrder(orderDetailEntity.getAa(), ConsumerApplication.getInstance()
                            .getLoginUserId(), new BaseHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String content, Object object) {
                            // On success the screen closes. On failure only a toast is shown and
                            // the screen stays open.
                            ToastUtil.showToast(OrderDetailActivity.this, "取消成功");
                            finish();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String content,
                                              Object object) {
                            ToastUtil.showToast(OrderDetailActivity.this, "取消失败");
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void loadData() {
        String orderNum = "";
        if (entity != null) {
            orderNum = entity.getAa();
        }
        ConsumerHttpClientUtil.getOrderDetail(orderNum, new BaseHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content, Object object) {
                try {
                    // The response is expected as {"code": boolean, "data": {"trd": ..., "rdf":
                    // {...}}}. A missing or false "code" leaves the screen unchanged. A missing
                    // "data" or "rdf" throws a JSONException, which is caught below, and optString
                    // gives "" when "trd" is absent.
                    if (StringUtil.isValid(content)) {
                        JSONObject jsonObject = new JSONObject(content);
                        boolean result = false;
                        if (jsonObject.has("code")) {
                            result = jsonObject.getBoolean("code");
                            if (result) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                barCode = data.optString("trd");

                                JSONObject rdf = data.getJSONObject("rdf");

                                // fastjson maps the "rdf" object onto OrderDetailEntity. The
                                // result is stored before the null check so the cancel handler can
                                // use it.
                                OrderDetailEntity detail = JSON.parseObject(rdf.toString(), OrderDetailEntity.class);
                                orderDetailEntity = detail;
                                if (detail != null) {
                                    TextViewUtil.setText(OrderDetailActivity.this, R.id.txt_no, detail.getAa());
                                    TextViewUtil.setText(OrderDetailActivity.this, R.id.txt_time, detail.getAi());
                                    // The values "0" and "1" each get their own label. Any other
                                    // value, including null, keeps the default label set on the
                                    // next line.
                                    String status = detail.getAk();
                                    String statusStr = "失效";
                                    if ("0".equals(status)) {
                                        statusStr = "未处理";
                                    } else if ("1".equals(status)) {
                                        statusStr = "已处理";
                                    }
                                    TextViewUtil.setText(OrderDetailActivity.this, R.id.txt_status, statusStr);
                                    TextViewUtil.setText(OrderDetailActivity.this, R.id.txt_code, detail.getAm());
                                    TextViewUtil.setText(OrderDetailActivity.this, R.id.txt_price1, detail.getAd()
                                            + "元");
                                    TextViewUtil.setText(OrderDetailActivity.this, R.id.txt_credits, detail.getAe()
                                            + "积分");
                                    TextViewUtil.setText(OrderDetailActivity.this, R.id.txt_price2, detail.getAf()
                                            + "元");
                                    TextViewUtil.setText(OrderDetailActivity.this, R.id.txt_back, detail.getAg()
                                            + "积分");
                                    TextViewUtil.setText(OrderDetailActivity.this, R.id.txt_address, detail.getAq());

                                    TextViewUtil.setText(OrderDetailActivity.this, R.id.txt_1, detail.getAt());

                                    shopPhoneNumber = detail.getAs();
                                    // barCode属性
                                    setBarCode(barCode);
                                    // The cancel button shows only for status "0". For example,
                                    // "1" or any other value hides it.
                                    ViewUtil.setViewVisibility(OrderDetailActivity.this, R.id.btn_cancel, "0".equals(status) ? View.VISIBLE :
                                            View.GONE);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String content, Object object) {

            }
        });
    }

    /**
     * Used both as the QR matrix size and as the bitmap size, so every matrix cell maps to exactly
     * one pixel.
     */
    private int QR_WIDTH = 300, QR_HEIGHT = 300;

    /**
     * 设置二维码
     */
    private void setBarCode(String content) {
        try {
            QRCodeWriter qw = new QRCodeWriter();
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix bm = qw.encode(content, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
            int[] pixels = new int[QR_HEIGHT * QR_WIDTH];
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (bm.get(x, y)) {
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
            // The stride equals QR_WIDTH because the array packs rows with no padding.
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            ImageView img = (ImageView) findViewById(R.id.img_code);
            img.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        String orderNum = "";
        if (entity != null) {
            orderNum = entity.getAa();
        }
        // The number sent is the intent entity's getAa() value, or "" when entity is null.
        IntentUtil.goComplentActivity(this, orderNum);
    }

    @Override
    protected void onDestroy() {

        if (mBroadcastReceiver != null) {
            // Runs before super.onDestroy so the receiver is removed while the activity is still
            // being torn down.
            unregisterReceiver(mBroadcastReceiver);
        }
        super.onDestroy();

    }
}
