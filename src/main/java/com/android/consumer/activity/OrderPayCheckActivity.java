/*
 * Shows the amounts of an OrderPayModel passed as the "entity" extra, draws a QR code built from
 * it, and has a button that returns to the main screen. initComponents uses model directly, so it
 * relies on the extra being present and of that type. The QR content joins getAa() and getAm()
 * with "||".
 */
package com.android.consumer.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.android.consumer.R;
import com.android.consumer.base.ConsumerBaseActivity;
import com.android.consumer.entity.OrderPayModel;
import com.android.consumer.util.IntentUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.landatro.android.util.TextViewUtil;
import com.landatro.android.util.ViewUtil;

import java.util.Hashtable;

/**
 * 商家确认支付订单
 */
public class OrderPayCheckActivity extends ConsumerBaseActivity {

    private static final String TAG = OrderPayCheckActivity.class.getSimpleName();
    private String code = "";
    OrderPayModel model;

    @Override
    protected String getActivityTitle() {
        return "商家确认支付订单";
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_order_pay_check;
    }

    @Override
    protected void initIntent() {
        try {
            code = getIntent().getStringExtra("code");
            // A ClassCastException from an extra of another type is caught here, leaving model
            // null.
            model = (OrderPayModel) getIntent().getSerializableExtra("entity");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initComponents() {
        setTitleControlsInfo();
        TextViewUtil.setText(OrderPayCheckActivity.this, R.id.txt_price, model.getAd() + "元");
        TextViewUtil.setText(OrderPayCheckActivity.this, R.id.txt_price1, model.getAf() + "元");
        TextViewUtil.setText(OrderPayCheckActivity.this, R.id.txt_jifen, model.getAe() + "元");
        TextViewUtil.setText(OrderPayCheckActivity.this, R.id.txt_jifen1, model.getAg() + "元");

        // For example, values "A1" and "B2" encode as "A1||B2".
        setBarCode(model.getAa() + "||" + model.getAm());

        ViewUtil.setViewOnClickListener(this, R.id.btn_pay, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the main screen with "index" and then finishes, so pressing back from
                // there does not return to this screen.
                IntentUtil.goMainActivity(OrderPayCheckActivity.this, "index");
                finish();
            }
        });
    }

    /**
     * Used both as the QR matrix size and as the bitmap size, giving one pixel per matrix cell.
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
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            ImageView img = (ImageView) findViewById(R.id.img_code);
            img.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void loadData() {
    }
}
