/*
 * Shows the user's points in two kinds: the type field picks which one, 1 or 0. The screen has a
 * totals header and a paged list of point records. The initial load, the tab clicks and a pull
 * down each fetch page 1 of the current type, and a pull up fetches the page after the last one
 * shown. getIntergralList is the only fetch path. Its success callback fills the header from the
 * reply's totals and then replaces or appends the "cit" rows, updating page. The type passed in is
 * compared with the type field when the reply arrives, so a reply for a tab the user has left is
 * dropped.
 */
package com.android.consumer.activity;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.consumer.R;
import com.android.consumer.base.ConsumerApplication;
import com.android.consumer.base.ConsumerBaseActivity;
import com.android.consumer.controls.view.PullToRefreshLayout;
import com.android.consumer.entity.IntergralModel;
import com.android.consumer.entity.IntergralTotalModel;
import com.android.consumer.network.BaseHttpResponseHandler;
import com.android.consumer.network.ConsumerHttpClientUtil;
import com.android.consumer.util.JSONUtil;
import com.common.android.lib.controls.view.pulltorefresh.PullToRefreshBase;
import com.landatro.android.adapter.ArrayListAdapter;
import com.landatro.android.util.TextViewUtil;
import com.landatro.android.util.ToastUtil;
import com.landatro.android.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;

public class MyIntergralListActivity extends ConsumerBaseActivity implements
        View.OnClickListener,
        PullToRefreshBase.OnRefreshListener,
        PullToRefreshLayout.OnRefreshListener{

    /**
     * This field is set before each fetch, and success callbacks check their requested type
     * against it.
     */
    private int type; //0：消费积分；1：直接积分
    private int page; // the last page shown

    private ListView lstIntegers;

    private List<IntergralModel> integerList;
    private ArrayListAdapter<IntergralModel> adapter;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_intergral_list;
    }

    @Override
    protected String getActivityTitle() {
        return "我的积分明细";
    }

    @Override
    protected void initComponents() {
        setTitleControlsInfo();
        // Both tab labels send their clicks to onClick.
        ViewUtil.setViewOnClickListener(this, R.id.txt_zhijie,this);
        ViewUtil.setViewOnClickListener(this, R.id.txt_consumer, this);

        ((PullToRefreshLayout) findViewById(R.id.ptrl)).setOnRefreshListener(this);
        lstIntegers = (ListView) findViewById(R.id.lst_integral);
        integerList = new ArrayList<IntergralModel>();
        adapter = new ArrayListAdapter<IntergralModel>(this, R.layout.lst_item_integer, integerList) {
            @Override
            public void fillView(ViewGroup parent, View view, IntergralModel item, int position) {
                // The type label is fixed text and is the same on every row, whatever the item
                // holds.
                TextViewUtil.setText(view, R.id.txt_type,"赠送积分");
                TextViewUtil.setText(view, R.id.txt_name, item.getAb());
                TextViewUtil.setText(view, R.id.txt_pay, "消费" + item.getAc() + "元");
                // getAd equal to 1 shows the amount from getAe with a minus sign. Any other value
                // shows it with a plus sign.
                if (item.getAd()==1)
                    TextViewUtil.setText(view,R.id.txt_integer,"- "+item.getAe()+"积分");
                else
                    TextViewUtil.setText(view,R.id.txt_integer,"+ "+item.getAe()+"积分");
                TextViewUtil.setText(view,R.id.txt_time,item.getAf());
            }
        };
        lstIntegers.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        // The screen opens on type 1, the same type the txt_zhijie tab selects.
        type = 1;
        getIntergralList(type,1);
    }

    /**
     * Fetches the given type and page. Page 1 replaces the rows; a later page (a pull up) appends.
     */
    private void getIntergralList(int type,final int pageIndex) {
        // Page 1 empties the list at once, so the old rows vanish while loading. Later pages keep
        // the current rows on screen.
        if (pageIndex == 1) {
            integerList.clear();
            adapter.notifyDataSetChanged();
        }
        String userId = ConsumerApplication.getInstance().getLoginUserId();
        if (userId != null) {
            showProgressDialog("", "正在加载数据，请稍候...");
            ConsumerHttpClientUtil.getMyIntergralList(userId,type,pageIndex,new BaseHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                    // A reply for the type no longer selected is dropped; the current one closes the dialog.
                    if (type != MyIntergralListActivity.this.type) return;
                    dismissProgressDialog();
                    ((PullToRefreshLayout) findViewById(R.id.ptrl)).refreshFinish();
                    try {

                        // Totals are parsed with no key. A null result only shows a toast and
                        // leaves the header texts unchanged, and the record list below is still
                        // parsed.
                        IntergralTotalModel totalModel = JSONUtil.parseObject(IntergralTotalModel.class,rawJsonResponse,null);
                        if (totalModel == null){
                            ToastUtil.show(MyIntergralListActivity.this, "无此数据");
                        } else {
                            TextView txtIntergration  = (TextView) findViewById(R.id.txt_integral);
                            txtIntergration.setText(totalModel.getAb());
                            TextView txtIntergralToday = (TextView) findViewById(R.id.txt_today);
                            txtIntergralToday.setText(totalModel.getAc());
                            TextView txtIntergralFriend = (TextView) findViewById(R.id.txt_friend);
                            txtIntergralFriend.setText(totalModel.getAd());
                            TextView txtIntergrationTotal = (TextView) findViewById(R.id.txt_total);
                            txtIntergrationTotal.setText(totalModel.getAe());
                        }

                        // If parsing throws, the list stays as it was (empty for page 1), and the
                        // failure message is shown.
                        List<IntergralModel> tempList = JSONUtil.parseArray(IntergralModel.class, rawJsonResponse, "cit");
                        // Clearing again makes a page-1 reply replace whatever the list holds when
                        // it arrives, not add to it.
                        if (pageIndex == 1) integerList.clear();
                        // page only advances when the reply has rows. For example, with page 2
                        // shown, a pull up asks for 3. If page 3 comes back empty, page stays 2,
                        // so the next pull up asks for 3 again.
                        if (pageIndex == 1 || !tempList.isEmpty()) page = pageIndex;
                        integerList.addAll(tempList);
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.show(MyIntergralListActivity.this, "数据加载失败，请稍后重试");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                    // A failure closes the dialog and the refresh whatever its type, and leaves
                    // page and the rows as they were.
                    dismissProgressDialog();
                    ((PullToRefreshLayout) findViewById(R.id.ptrl)).refreshFinish();
                    ToastUtil.show(MyIntergralListActivity.this, "数据加载失败，请稍后重试");
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // The selected tab gets the yellow background and white text, and the other gets white
        // with grey text. type is set before the fetch so that replies still pending for the other
        // tab are dropped.
        switch (v.getId()){
            case R.id.txt_zhijie:
                TextView txtBeforPay  = (TextView) findViewById(R.id.txt_zhijie);
                txtBeforPay.setTextColor(Color.parseColor("#ffffff"));
                TextView txtConsumer  = (TextView) findViewById(R.id.txt_consumer);
                txtConsumer.setTextColor(Color.parseColor("#999999"));
                txtBeforPay.setBackgroundColor(Color.parseColor("#fbe786"));
                txtConsumer.setBackgroundColor(Color.parseColor("#ffffff"));
                type = 1;
                break;
            case R.id.txt_consumer:
                TextView txtBeforPay1  = (TextView) findViewById(R.id.txt_zhijie);
                txtBeforPay1.setTextColor(Color.parseColor("#999999"));
                TextView txtConsumer1  = (TextView) findViewById(R.id.txt_consumer);
                txtConsumer1.setTextColor(Color.parseColor("#ffffff"));
                txtBeforPay1.setBackgroundColor(Color.parseColor("#ffffff"));
                txtConsumer1.setBackgroundColor(Color.parseColor("#fbe786"));
                type = 0;
                break;
        }
        // The list reloads from page 1 on every click, including a click on the tab already
        // selected.
        getIntergralList(type,1);
    }

    @Override
    public void onRefresh(PullToRefreshLayout view) {
        getIntergralList(type,1);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout view) {
        getIntergralList(type,page + 1);
    }

    /**
     * This callback does nothing here. Refreshing is handled by the PullToRefreshLayout callbacks
     * registered in initComponents.
     */
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {

    }
}
