/*
 * Shows every image from all album buckets in a single grid and lets the user pick up to a limit
 * given by the caller in the "picCount" extra. Picks are kept in the shared static
 * BitmUtil.publicList, which is also handed to the grid adapter, so the adapter and the click
 * listener work on the same list. The complete button sets result code 10 and finishes, leaving
 * the picks in that list for the caller to read. Cancel, the title-bar back area and the system
 * back key all clear the list first.
 */
package com.android.consumer.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.consumer.R;
import com.android.consumer.adapter.AlbumGridViewAdapter;
import com.android.consumer.entity.AlbumHelper;
import com.android.consumer.entity.ImageItem;
import com.android.consumer.util.BitmUtil;
import com.android.consumer.util.ImageBucket;
import com.android.consumer.util.SysApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ChoosePhoteActivity extends Activity {
    private GridView gvAllPic;
    private Button btnCancel;
    private Button btnGallery;
    private Button btnComplete;
    private Intent intent;
    private ArrayList<ImageItem> dataList;
    private AlbumHelper helper;
    public static List<ImageBucket> contentList;
    private AlbumGridViewAdapter imageAdapter;
    private TextView tvNoPicture;
    /**
     * Static and reset on every create; it holds the pick limit and is the denominator in the
     * button text.
     */
    public static int count = 0;
    private TextView tvTitle;
    private LinearLayout llLeftBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_phote);
        SysApplication.getInstance().addActivity(this);
        //获取要上传的图片的数量
        count = getIntent().getIntExtra("picCount",1);
        BitmUtil.maxCount=count;
        // count must be set before init(), because setBtnText inside init already prints it, for
        // example "已完成(0/3)" for a limit of 3.
        init();
        //titlebar
        tvTitle = (TextView)findViewById(R.id.tv_titlebar_activity_custom_center_title);
        llLeftBack = (LinearLayout)findViewById(R.id.ll_titlebar_activity_custom_left_area);
        llLeftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving through the title bar discards the picks, the same as the cancel button
                // does.
                BitmUtil.publicList.clear();
                finish();
            }
        });
        tvTitle.setText("选择图片");
    }

    private void init() {
        intent = getIntent();
        gvAllPic = (GridView) findViewById(R.id.gv_activity_choose_photo_all_photo);
        btnCancel = (Button) findViewById(R.id.btn_activity_choose_photo_back);
        btnGallery = (Button) findViewById(R.id.btn_activity_choose_photo_xiangce);
        btnComplete = (Button) findViewById(R.id.btn_activity_choose_photo_enter);
        setBtnText();

        dataList = new ArrayList<ImageItem>();
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BitmUtil.publicList.clear();
                finish();
            }
        });
        helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());
        // The buckets are flattened into dataList in bucket order, and grid positions index into
        // it. If no buckets are found, the grid shows tvNoPicture as its empty view.
        contentList = helper.getImagesBucketList(false);
        for (int i = 0; i < contentList.size(); i++) {
            dataList.addAll(contentList.get(i).imageList);
        }
        imageAdapter = new AlbumGridViewAdapter(ChoosePhoteActivity.this, dataList, BitmUtil.publicList);
        gvAllPic.setAdapter(imageAdapter);
        tvNoPicture = (TextView) findViewById(R.id.tv_activity_choose_photo_no_picture);
        gvAllPic.setEmptyView(tvNoPicture);
        imageAdapter.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ToggleButton toggleButton,
                                    int position, boolean isChecked, Button chooseBt) {
                // At the limit with count greater than 1, the tap is undone visually. The item is
                // removed if it was already picked, so deselecting still works; otherwise a toast
                // is shown. With count 3 and three picked, tapping a fourth shows "选择上限", while
                // tapping a picked one leaves 2/3.
                if (BitmUtil.publicList.size() >= count) {
                    if (count != 1) {
                        toggleButton.setChecked(false);
                        chooseBt.setVisibility(View.INVISIBLE);
                        if (!removeOneData(dataList.get(position))) {
                            showMsg("选择上限");
                        }
                        return;
                    } else {
                        // With a limit of 1, the old pick is cleared and the grid refreshed, then
                        // the code falls through to add the new one. With A picked, tapping B
                        // leaves only B, shown as 1/1.
                        BitmUtil.publicList.removeAll(BitmUtil.publicList);
                        imageAdapter.notifyDataSetChanged();
                    }
                }
                if (isChecked) {
                    chooseBt.setVisibility(View.VISIBLE);
                    BitmUtil.publicList.add(dataList.get(position));
                    setBtnText();
                } else {
                    BitmUtil.publicList.remove(dataList.get(position));
                    chooseBt.setVisibility(View.GONE);
                    setBtnText();
                }
                // Refreshes the enabled look of the complete button after each change.
                isShowBtn();
            }
        });
        btnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No data intent is attached; the caller gets the picks through
                // BitmUtil.publicList, which is deliberately not cleared here.
                setResult(10);//注意这里,这是传递给上级Activity
                finish();
            }
        });
        // Setting the listener made the button clickable; none is picked yet.
        isShowBtn();
    }

    /**
     * Shows the picked count over the limit, for example "已完成(2/3)".
     */
    private void setBtnText() {
        btnComplete.setText("已完成(" + BitmUtil.publicList.size() + "/" + count + ")");
    }

    /**
     * 去除一个数据
     */
    private boolean removeOneData(ImageItem item) {
        if (BitmUtil.publicList.contains(item)) {
            BitmUtil.publicList.remove(item);
            setBtnText();
            return true;
        }
        return false;
    }

    /**
     * Any pick makes the button clickable with white text; none leaves it unclickable and greyed.
     * The text is refreshed in both branches.
     */
    private void isShowBtn() {
        if (BitmUtil.publicList.size() > 0) {
            setBtnText();
            btnComplete.setPressed(true);
            btnComplete.setClickable(true);
            btnComplete.setTextColor(Color.WHITE);
        } else {
            setBtnText();
            btnComplete.setPressed(false);
            btnComplete.setClickable(false);
            btnComplete.setTextColor(Color.parseColor("#ffe1e0de"));
        }
    }

    protected void showMsg(String msg) {
        Toast.makeText(this, msg, 1000).show();
    }

    @Override
    public void onBackPressed() {
        // The back key discards the selection too, as cancel does.
        BitmUtil.publicList.clear();
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.choose_phote, menu);
        return true;
    }
    @Override
    protected void onDestroy() {
         // The image loader's memory cache is cleared when the screen goes away. Any exception is
         // only printed, so super.onDestroy still runs.
         try {
            ImageLoader.getInstance().clearMemoryCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
