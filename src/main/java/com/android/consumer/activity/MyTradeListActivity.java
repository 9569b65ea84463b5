/*
 * Lists the logged-in user's point transactions page by page, with pull-to-refresh at both ends of
 * the list. Pulling down sets pageCode back to 1 and reloads; pulling up asks for the next page
 * only while pageCode is below totalPage, which each response sets from its "data" object.
 * loadData copies pageCode into currentPage and getDataByPage fetches that page. The callback
 * replaces the rows when currentPage is "1" and appends them otherwise, then closes the refresh
 * indicator. pageCode, currentPage and totalPage are shared between the refresh listener and the
 * network callback.
 */
package com.android.consumer.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.consumer.R;
import com.android.consumer.base.ConsumerApplication;
import com.android.consumer.base.ConsumerBaseActivity;
import com.android.consumer.entity.TradeHistModel;
import com.android.consumer.network.BaseHttpResponseHandler;
import com.android.consumer.network.ConsumerHttpClientUtil;
import com.android.consumer.util.JSONUtil;
import com.common.android.lib.controls.view.pulltorefresh.ILoadingLayout;
import com.common.android.lib.controls.view.pulltorefresh.PullToRefreshBase;
import com.common.android.lib.controls.view.pulltorefresh.PullToRefreshListView;
import com.landatro.android.adapter.ArrayListAdapter;
import com.landatro.android.util.TextViewUtil;
import com.landatro.android.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTradeListActivity extends ConsumerBaseActivity {
    private PullToRefreshListView lstTradeHist;
    private List<TradeHistModel> dataList;
    private ArrayListAdapter<TradeHistModel> adapter;
    /**
     * Page number to request next. It starts at 1, is reset to 1 by a pull-down and grows by one
     * per accepted pull-up.
     */
    private int pageCode = 1;
    /**
     * String form of the page last requested. The callback compares it with "1" to choose between
     * replacing and appending the rows.
     */
    private String currentPage = "";
    /**
     * Page count from the last response, kept as a string and parsed when the user pulls up.
     */
    private String totalPage = "";

    @Override
    protected String getActivityTitle() {
        return "账户交易历史";
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_trade_list;
    }

    @Override
    protected void initIntent() {
    }

    @Override
    protected void initComponents() {
        setTitleControlsInfo();
        lstTradeHist = (PullToRefreshListView) findViewById(R.id.lst_trade);
        // BOTH enables the header and the footer pulls, which onRefresh tells apart by which
        // loading layout is showing.
        lstTradeHist.setMode(PullToRefreshBase.Mode.BOTH);
        initLoadingLabels();
        lstTradeHist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshView.getHeaderLayout().isShown()) {
                    // A pull-down always restarts at page 1, so the callback replaces all rows.
                    pageCode = 1;
                    loadData();
                } else if (refreshView.getFooterLayout().isShown()) {
                    // At the last page nothing more is fetched, since the rows are added to the
                    // list. totalPage is "" until a response sets it, and then nothing is fetched.
                    if (!"".equals(totalPage) && pageCode < Integer.parseInt(totalPage)) {
                        // Example: with totalPage "3" and pageCode 2, a pull-up loads page 3. The
                        // next pull-up finds 3 < 3 false and only closes the indicator.
                        pageCode++;
                        loadData();
                    } else {
                        lstTradeHist.onRefreshComplete();
                    }
                }
            }
        });

        dataList = new ArrayList<TradeHistModel>();
        // Each row shows a fixed type label, the description ab, the time af and the points ae
        // with a sign taken from ad.
        adapter = new ArrayListAdapter<TradeHistModel>(this,
                R.layout.lst_item_history, dataList) {
            @Override
            public void fillView(ViewGroup parent, View view,
                                 TradeHistModel model, int position) {
                String sign = "";
                TextViewUtil.setText(view, R.id.txt_type, "积分抵扣消费");
                TextViewUtil.setText(view, R.id.txt_desc, model.getAb());
                if (model.getAe() != null) {
                    // ad "1" gives "-" and ad "0" gives "+"; any other ad, or a null ae, adds no
                    // sign. Example: ad "1" with ae "50" shows "-50积分".
                    if ("1".equals(model.getAd())) {
                        sign = "-";
                    } else if ("0".equals(model.getAd())) {
                        sign = "+";
                    }

                }
                TextViewUtil.setText(view, R.id.txt_integer, sign + model.getAe()
                        + "积分");
                TextViewUtil.setText(view, R.id.txt_time, model.getAf());
            }
        };
        lstTradeHist.setAdapter(adapter);
    }

    private void initLoadingLabels() {
        // This proxy sets the pull-down end only; the second proxy below sets the pull-up end.
        ILoadingLayout startLabels = lstTradeHist.getLoadingLayoutProxy(
                true, false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在载入...");// 刷新时
        startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示

        ILoadingLayout endLabels = lstTradeHist.getLoadingLayoutProxy(false,
                true);
        endLabels.setPullLabel("上拉刷新...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在载入...");// 刷新时
        endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示
    }

    @Override
    protected void loadData() {
        // currentPage is set before the request, so the callback can tell a first page from a
        // later one.
        currentPage = pageCode + "";
        getDataByPage(currentPage);
    }

    private void getDataByPage(final String page) {
        // The login id is read on each request; without one no request is sent and no dialog is
        // shown.
        String userId = ConsumerApplication.getInstance().getLoginUserId();
        if (userId != null) {
            showProgressDialog("", "正在加载数据，请稍候...");
            ConsumerHttpClientUtil.getMyTradeHistList(userId, page,
                    new BaseHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              String rawJsonResponse, Object response) {
                            dismissProgressDialog();
                            JSONObject datas;
                            try {
                                datas = new JSONObject(rawJsonResponse)
                                        .getJSONObject("data");
                                // A missing or malformed "data" object leaves totalPage at its
                                // previous value. The rows are still parsed by the second try
                                // block.
                                totalPage = datas.get("aa").toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                // Rows come from the "cit" array. Page 1 replaces the list and
                                // later pages are added below the rows already shown.
                                List<TradeHistModel> tempList = JSONUtil.parseArray(
                                        TradeHistModel.class, rawJsonResponse,
                                        "cit");
                                if ("1".equals(currentPage)) {
                                    dataList.clear();
                                }
                                dataList.addAll(tempList);
                                adapter.notifyDataSetChanged();
                                // The indicator is closed only after the adapter has been told
                                // about the new rows.
                                lstTradeHist.onRefreshComplete();
                            } catch (JSONException e) {
                                // A parse failure keeps the rows already shown, closes the
                                // indicator and shows the load failure toast.
                                e.printStackTrace();
                                lstTradeHist.onRefreshComplete();
                                ToastUtil.show(MyTradeListActivity.this, "数据加载失败，请稍后重试");
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              Throwable throwable, String rawJsonData,
                                              Object errorResponse) {
                            // A network failure closes both the dialog and the indicator before
                            // the toast, so neither stays open.
                            dismissProgressDialog();
                            lstTradeHist.onRefreshComplete();
                            ToastUtil.show(MyTradeListActivity.this, "数据加载失败，请稍后重试");
                        }
                    });
        }
    }
}
