/*
 * Lists the stores the logged-in user has collected and lets the user open one, delete one or
 * delete all of them. loadData clears the shared dataList and requests the collection for the
 * current user id. On success it replaces the list with the "mrt" array parsed as StoreEntity,
 * which the adapter built in initComponents turns into rows. Each row opens the shop detail on
 * tap; on long press it confirms, deletes that store on the server, then reloads the whole list.
 * The title-bar delete button confirms and removes all entries, clearing the list locally on
 * success. Without a login user id no request is sent and the list stays empty.
 */
package com.android.consumer.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.consumer.R;
import com.android.consumer.base.ConsumerApplication;
import com.android.consumer.base.ConsumerBaseActivity;
import com.android.consumer.entity.StoreEntity;
import com.android.consumer.network.BaseHttpResponseHandler;
import com.android.consumer.network.ConsumerHttpClientUtil;
import com.android.consumer.util.ImageUtils;
import com.android.consumer.util.IntentUtil;
import com.android.consumer.util.JSONUtil;
import com.landatro.android.adapter.ArrayListAdapter;
import com.landatro.android.util.TextViewUtil;
import com.landatro.android.util.ToastUtil;
import com.landatro.android.util.ViewUtil;
import com.landatro.javase.util.DataUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;

public class MyCollectListActivity extends ConsumerBaseActivity implements View.OnClickListener {

    private ListView lstCollections;
    private ArrayListAdapter<StoreEntity> adapter;
    /**
     * Backing list shared by the adapter and the network callbacks; every change is followed by
     * notifyDataSetChanged so the list view matches it.
     */
    private List<StoreEntity> dataList;
    /**
     * Reassigned to the current row's image view at the start of each fillView, so it only points
     * at the row being filled.
     */
    private ImageView img_shopType;
    @Override
    protected String getActivityTitle() {
        return "我的收藏";
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_collect_list;
    }

    @Override
    protected void initComponents() {
        setTitleControlsInfo();
        ((ImageView) findViewById(R.id.title_bar_right_img)).setImageResource(R.drawable.delete);
        // The right title-bar image becomes the delete-all control; clicks on its surrounding
        // layout reach onClick below.
        ViewUtil.setViewVisibility(this, R.id.title_bar_right_img, View.VISIBLE);
        ViewUtil.setViewOnClickListener(this, R.id.title_bar_right_layout, this);
        lstCollections = (ListView) findViewById(R.id.lst_collection);
        dataList = new ArrayList<StoreEntity>();
        // Every row is filled from one StoreEntity, and listeners are set afresh on each fill, so
        // they capture the entity now in that row.
        adapter = new ArrayListAdapter<StoreEntity>(this, R.layout.lv_item_nearby_lst, dataList) {
            @Override
            public void fillView(ViewGroup parent, View view, final StoreEntity entity, int pos) {
                TextViewUtil.setText(view, R.id.txt_title, entity.getAb());
                //设置价格
                TextViewUtil.setText(view, R.id.txt_price, "¥：" + entity.getAf());
                TextView tv = (TextView) view.findViewById(R.id.txt_price);
                TextView txt_is_discount = (TextView) view.findViewById(R.id.txt_is_discount);
                img_shopType = (ImageView) view.findViewById(R.id.img_shopType);
                tv.setTextColor(Color.RED);
                //设置地址
                TextViewUtil.setText(view, R.id.txt_address, "" + entity.getAd());
                //是否支持预订
                TextView txt_is_prize = (TextView) view.findViewById(R.id.txt_is_prize);
                // Each flag below sets visibility in both branches, so the result never depends on
                // how an earlier fill left the view.
                if (!"1".equals(entity.getAi())) {
                    txt_is_prize.setVisibility(View.INVISIBLE);
                }else{
                    txt_is_prize.setVisibility(View.VISIBLE);
                }
                //是否是闪电店
                TextView txt_is_shine = (TextView) view.findViewById(R.id.txt_is_shine);
                if ("1".equals(entity.getBc())) {
                    txt_is_shine.setVisibility(View.VISIBLE);
                }else{
                    txt_is_shine.setVisibility(View.INVISIBLE);
                }
                //设置店铺类型标识
                if ("0".equals(entity.getAo())) {
                    // A value of "0", or anything other than "1" and "2", hides the image; "1" and
                    // "2" each pick their own drawable.
                    img_shopType.setVisibility(View.GONE);
                }else if("1".equals(entity.getAo())){
                    img_shopType.setVisibility(View.VISIBLE);
                    img_shopType.setImageResource(R.drawable.shop_type_jia);
                }else if("2".equals(entity.getAo())){
                    img_shopType.setVisibility(View.VISIBLE);
                    img_shopType.setImageResource(R.drawable.shop_type_zhi);
                }else{
                    img_shopType.setVisibility(View.GONE);
                }
                //设置是否有优惠
                TextView txt_is_promotions = (TextView) view.findViewById(R.id.txt_is_promotions);
                // The discount text is the getBa value followed by 折. It is shown together with
                // the promotions marker only when getAh is "1".
                if ("1".equals(entity.getAh())) {
                    txt_is_promotions.setVisibility(View.VISIBLE);
                    txt_is_discount.setVisibility(View.VISIBLE);
                    txt_is_discount.setText(entity.getBa()+"折");
                }else{
                    txt_is_promotions.setVisibility(View.INVISIBLE);
                    txt_is_discount.setVisibility(View.INVISIBLE);
                }
                //设置距离
                float distance_f = DataUtil.getFloat(entity.getAe(), 0);
                if( distance_f < 1) {
                    distance_f = distance_f * 1000;
                    // Rounding f*100 and dividing by 100 keeps two decimals: 123.456 becomes 12346
                    // and then 123.46.
                    float  distance_2 = (float) (Math.round(distance_f*100))/100; //四舍五入 保留两位小数
                    if (distance_2 < 100) {
                        TextViewUtil.setText(view, R.id.txt_distance, "<100米");
                    } else{
                        TextViewUtil.setText(view, R.id.txt_distance, distance_2 + "米");
                    }
                } else {
                    TextViewUtil.setText(view, R.id.txt_distance, distance_f + "千米");
                }
                //设置星级
                RatingBar rb = (RatingBar) view.findViewById(R.id.rtb_1);
                // getAg is read as an integer with 0 as the fallback argument, so the bar shows
                // whole stars only.
                rb.setRating(DataUtil.getInt(entity.getAg(), 0));
                ImageView img = (ImageView) view.findViewById(R.id.img_1);
                // The image URL is built from getAc by ConsumerHttpClientUtil and loaded with the
                // shared ImageUtils options.
                ImageLoader.getInstance().displayImage(ConsumerHttpClientUtil.getImgActionUrl(entity.getAc()), img, ImageUtils.IMAGE_LOADER_OPTIONS);
                //跳转店铺详情界面
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The same getAa value is passed as the shop id when this row is deleted.
                        IntentUtil.goShopDetailActivity(entity.getAa(),MyCollectListActivity.this);
                    }
                });
                //设置长按监听
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        new AlertDialog.Builder(MyCollectListActivity.this).setTitle("提示")
                                .setMessage("是否确认删除该收藏内容").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The delete runs only after the user confirms; the cancel button
                                // just closes the dialog.
                                deleteOne(entity.getAa());
                            }

                            private void deleteOne(final String shopId) {
                                // Read at click time, so the current login state decides; with no
                                // user id nothing is sent.
                                final String userId = ConsumerApplication.getInstance().getLoginUserId();
                                if (userId != null) {
                                    ConsumerHttpClientUtil.deleteMyCollectListOne(userId,shopId,new BaseHttpResponseHandler(){
                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                                            try {
                                                // Only a response that JSONUtil.code accepts counts
                                                // as success. The list is then fetched again rather
                                                // than edited locally, which also brings the
                                                // progress dialog back.
                                                if (JSONUtil.code(rawJsonResponse)) {
                                                    ToastUtil.show(MyCollectListActivity.this,"删除成功！");
                                                    MyCollectListActivity.this.loadData();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {

                                        }
                                    });
                                }
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();

                        // Returning true consumes the long press, so the tap listener does not
                        // also open the shop.
                        return true;
                    }
                });
            }
        };
        lstCollections.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        // Old rows are cleared before the request so they do not linger while it runs. They stay
        // cleared if the user id is null or loading fails.
        dataList.clear();
        adapter.notifyDataSetChanged();
        final String userId = ConsumerApplication.getInstance().getLoginUserId();
        if (userId != null) {
            this.showProgressDialog("", "正在加载数据，请稍候...");

            ConsumerHttpClientUtil.getMyCollectList(userId,new BaseHttpResponseHandler(){

                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                    dismissProgressDialog();
                    try {
                        // Parsing into a separate list leaves dataList untouched if the "mrt"
                        // array cannot be parsed.
                        List<StoreEntity> tempList = JSONUtil.parseArray(StoreEntity.class,rawJsonResponse,"mrt");
                        // Cleared again so that rows added between the request and its reply, for
                        // instance by an overlapping reload, are not kept next to the new ones.
                        dataList.clear();
                        dataList.addAll(tempList);
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.show(MyCollectListActivity.this, "数据加载失败，请稍后重试");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                    // The dialog is dismissed on both outcomes, so a failed request never leaves
                    // it open.
                    dismissProgressDialog();
                    ToastUtil.show(MyCollectListActivity.this, "数据加载失败，请稍后重试");
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Only the title-bar right layout is handled; other ids fall to the default branch.
        switch (v.getId()) {
            case R.id.title_bar_right_layout:
                new AlertDialog.Builder(this).setTitle("提示")
                        .setMessage("是否确认删除所有收藏内容")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteAll();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
                break;
            default:
                break;
        }

    }

    /**
     * Sends one request for the current user's whole collection; nothing is sent without a user
     * id.
     */
    private void deleteAll() {
        final String userId = ConsumerApplication.getInstance().getLoginUserId();
        if (userId != null) {
            ConsumerHttpClientUtil.deleteMyCollectListAll(userId,new BaseHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                    try {
                        // On an accepted reply the local list is emptied directly instead of being
                        // fetched again.
                        if (JSONUtil.code(rawJsonResponse)) {
                            ToastUtil.show(MyCollectListActivity.this,"全部删除成功！");
                            dataList.clear();
                            adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {

                }
            });
        }

    }
}
