/*
 * Fetches a list of image entries from the server and shows them as swipeable, stretched pages
 * with a row of indicator dots. initComponents starts the request through getPic and looks up the
 * views. The network callback posts the raw response text to the handler with arg1 = 1.
 * handleMessage then parses it, builds one ImageView per entry and one dot per page, and installs
 * MyAdapter and the page-change listener. mImageViews and tips are shared by the adapter and the
 * listener, which are attached only after both arrays are filled.
 */
package com.android.consumer.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.consumer.R;
import com.android.consumer.base.ConsumerBaseActivity;
import com.android.consumer.entity.PicEnty;
import com.android.consumer.network.BaseHttpResponseHandler;
import com.android.consumer.network.ConsumerHttpClientUtil;
import com.android.consumer.util.ImageUtils;
import com.android.consumer.util.JSONUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;

public class OperatingManualActivity extends ConsumerBaseActivity {

    private ViewPager viewPager;
    private ViewGroup group;
    private ImageView[] mImageViews;
    private ImageView[] tips;
    private LinearLayout linearLayout;

    @Override
    protected String getActivityTitle() {
        return "操作手册";
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_operating_manual;
    }

    @Override
    protected void initComponents() {
        // The request starts before the views are looked up. This works because the result arrives
        // through handler.sendMessage, so handleMessage runs on a later turn of the main looper,
        // after group, viewPager and linearLayout are assigned.
        getPic();
        group = (ViewGroup) findViewById(R.id.viewGroup);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);

    }

    public void getPic() {
        ConsumerHttpClientUtil.getOperatingPic(new BaseHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content, Object object) {
                try {
                    // Posting through the handler moves parsing and view building onto the thread
                    // that created the handler, whatever thread the callback runs on. arg1 = 1 is
                    // the value handleMessage switches on to pick the parse branch.
                    Message message = handler.obtainMessage();
                    message.arg1 = 1;
                    message.obj = content;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String content, Object object) {

            }
        });
    }

    @Override
    protected void loadData() {

    }

    /**
     * A Handler built without a Looper argument binds to the looper of the thread that constructs
     * the activity. Messages sent to it are therefore handled on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int type = msg.arg1;
            try {
                switch (type) {
                    case 1:
                        String content = (String) msg.obj;
                        // The response is parsed into PicEnty objects, read under the key "mapt".
                        // A JSONException thrown here is caught at the end of handleMessage.
                        final List<PicEnty> tempList = JSONUtil.parseArray(PicEnty.class, content, "mapt");
                        // A null or empty list returns early. In that case the pager gets no
                        // adapter and no dots are added.
                        if (tempList == null || tempList.size() <= 0) {
                            return;
                        }
                        mImageViews = new ImageView[tempList.size()];
                        for (int i = 0; i < tempList.size(); i++) {
                            PicEnty picEnty = tempList.get(i);
                            ImageView imageView = new ImageView(OperatingManualActivity.this);

                            // FIT_XY stretches each image to the page bounds without keeping its
                            // aspect ratio.
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            mImageViews[i] = imageView;

                            // 如果是最后一个page 设置点击事件 隐藏引导页
                            if (tempList.size() - 1 == i) {
                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                });
                            }
                            // Loading is asynchronous. The URL comes from getImgActionUrl applied
                            // to the entry's getAa() value, and the bitmap fills in the view once
                            // it loads.
                            ImageLoader.getInstance().displayImage(ConsumerHttpClientUtil.getImgActionUrl(picEnty.getAa()), imageView, ImageUtils.IMAGE_LOADER_OPTIONS_NO_PLACEHOLDER);
                        }
                        // One dot per page, so dot i always matches page i in setImageBackground.
                        tips = new ImageView[mImageViews.length];
                        for (int i = 0; i < tips.length; i++) {
                            ImageView imageView = new ImageView(OperatingManualActivity.this);
                            // These 10x10 params are replaced when addView below is given the
                            // LinearLayout params. Each dot therefore ends up WRAP_CONTENT with 5
                            // px side margins.
                            imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
                            tips[i] = imageView;
                            // Dot 0 starts with navigation_2, the drawable setImageBackground uses
                            // for the current page, because the pager opens on page 0.
                            if (i == 0) {
                                tips[i].setBackgroundResource(R.drawable.navigation_2);
                            } else {
                                tips[i].setBackgroundResource(R.drawable.navigation_1);
                            }

                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            layoutParams.leftMargin = 5;
                            layoutParams.rightMargin = 5;
                            group.addView(imageView, layoutParams);
                        }

                        // The adapter and listener are set only now because both read mImageViews
                        // and tips, which are null until this point.
                        viewPager.setAdapter(new MyAdapter());
                        viewPager.setOnPageChangeListener(new ViewPagerOnPageChangeListener());
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Serves the prebuilt page views by position. instantiateItem adds the view to the pager and
     * returns that same view as the page key, so isViewFromObject can compare by identity.
     */
    public class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImageViews.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mImageViews[position % mImageViews.length]);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mImageViews[position % mImageViews.length], 0);
            return mImageViews[position % mImageViews.length];
        }
    }

    public class ViewPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The dot row is hidden on the last page and shown on every other. For example, with 4
            // pages, selecting position 3 hides it and going back to position 2 shows it again.
            if (mImageViews.length - 1 == position) {
                group.setVisibility(View.GONE);
            } else {
                group.setVisibility(View.VISIBLE);
            }

            // position is always below the page count, so this equals position.
            setImageBackground(position % mImageViews.length);
        }

        /**
         * 设置选中的tip的背景
         */
        private void setImageBackground(int selectedItem) {
            // Every dot is reset on each call, so exactly one dot carries navigation_2 at a time.
            for (int i = 0; i < tips.length; i++) {
                if (i == selectedItem) {
                    tips[i].setBackgroundResource(R.drawable.navigation_2);
                } else {
                    tips[i].setBackgroundResource(R.drawable.navigation_1);
                }
            }
        }
    }
}
