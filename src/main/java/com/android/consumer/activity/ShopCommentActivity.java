/*
 * Shows a shop's comments in a list that pages through server results and can be filtered by
 * rating type. type and page are the shared query state. A filter tap, a pull-down and onResume
 * each set page to 1 before loadData, while a pull-up raises page only while it is below the total
 * page count from the last response. loadData sends shopId, type and page, replaces the rows for
 * page 1 and appends them for later pages, then calls executeEnd so the pull-to-refresh indicator
 * closes whatever the outcome. The title bar's right button opens the comment-writing screen for
 * the same shop.
 */
package com.android.consumer.activity;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.consumer.R;
import com.android.consumer.base.ConsumerBaseActivity;
import com.android.consumer.entity.CommentModel;
import com.android.consumer.network.BaseHttpResponseHandler;
import com.android.consumer.network.ConsumerHttpClientUtil;
import com.android.consumer.util.IntentUtil;
import com.android.consumer.util.JSONUtil;
import com.common.android.lib.controls.view.pulltorefresh.PullToRefreshBase;
import com.common.android.lib.controls.view.pulltorefresh.PullToRefreshListView;
import com.landatro.android.adapter.ArrayListAdapter;
import com.landatro.android.util.TextViewUtil;
import com.landatro.android.util.ToastUtil;
import com.landatro.android.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家评价
 */
public class ShopCommentActivity extends ConsumerBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener,
		PullToRefreshBase.OnRefreshListener2 {
	/**
	 * Filter sent with each request: "ALL", or "0", "1" and "2" for the good, middle and bad tabs
	 * picked in onClick.
	 */
	private String type = "ALL";

	private ArrayListAdapter<CommentModel> adapter;
	private PullToRefreshListView lstComments;
	private List<CommentModel> dataList;
	/**
	 * Page count parsed from the last successful response; a pull-up loads a further page only
	 * while page is below it.
	 */
	private int intTotalPage;
	/**
	 * Read from the "shopId" intent extra in initComponents and passed to every list request and
	 * to the comment screen.
	 */
	private String shopId = "";
	/**
	 * 1-based page number that the next loadData requests; it is reset to 1 before every reload
	 * and raised only by a pull-up.
	 */
	private int page = 1;

	@Override
	protected String getActivityTitle() {
		return "商家评价";
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_shop_comment;
	}

	@Override
	protected void initComponents() {
		setTitleControlsInfo();
		ViewUtil.setViewVisibility(this, R.id.title_bar_right_img, View.VISIBLE);
		ViewUtil.setViewOnClickListener(this, R.id.title_bar_right_layout, this);
		((ImageView) findViewById(R.id.title_bar_right_img)).setImageResource(R.drawable.bianji);
		lstComments = (PullToRefreshListView) findViewById(R.id.lst_comment);
		// BOTH turns on pull-down, which reloads page 1, and pull-up, which fetches the next page,
		// through onPullDownToRefresh and onPullUpToRefresh.
		lstComments.setMode(PullToRefreshBase.Mode.BOTH);
		lstComments.setOnRefreshListener(this);
		lstComments.setOnScrollListener(this);
		dataList = new ArrayList<CommentModel>();
		shopId = this.getIntent().getStringExtra("shopId");
		ViewUtil.setViewOnClickListener(this, R.id.txt_all, this);
		ViewUtil.setViewOnClickListener(this, R.id.txt_good, this);
		ViewUtil.setViewOnClickListener(this, R.id.txt_mid, this);
		ViewUtil.setViewOnClickListener(this, R.id.txt_bad, this);
		ViewUtil.setViewOnClickListener(this, R.id.title_bar_right_layout, this);
		ViewUtil.setViewVisibility(this, R.id.title_bar_right_img, View.VISIBLE);
		setTitleControlsInfo();

		dataList = new ArrayList<CommentModel>();
		adapter = new ArrayListAdapter<CommentModel>(this, R.layout.lst_item_comment, dataList) {
			@Override
			public void fillView(ViewGroup parent, View view, CommentModel model, int position) {
				TextViewUtil.setText(view, R.id.txt_author, model.getAb());// 作者
				RatingBar rtbPopular = (RatingBar) view.findViewById(R.id.rtb_popular);
				// getAm is used directly as the star rating.
				rtbPopular.setRating(model.getAm());
				TextView level = (TextView) view.findViewById(R.id.txt_level);
				String strlevel = model.getAl();
				// Any getAl value other than "2", null included, is shown as 好评 in green; only "2"
				// is shown as 差评 in red.
				if (!"2".equals(strlevel)) {
					level.setBackgroundResource(R.drawable.comment_good);
					level.setTextColor(Color.GREEN);
					level.setText("好评");
				} else {
					level.setBackgroundResource(R.drawable.comment_bad);
					level.setTextColor(Color.RED);
					level.setText("差评");
				}
				TextViewUtil.setText(view, R.id.txt_time, model.getAc());// 评价时间
				TextViewUtil.setText(view, R.id.txt_content, model.getAh());// 评价内容
			}
		};
		lstComments.setAdapter(adapter);
	}

	@Override
	protected boolean IsReloadData() {
		return true;
	}

	@Override
	protected void onResume() {
		// Reloads page 1 of the current type every time the screen comes to the foreground, for
		// example after the comment screen is closed.
		page = 1;
		loadData();
		super.onResume();
	}

	@Override
	protected void loadData() {
		showProgressDialog("", "正在加载数据，请稍候...");
		ConsumerHttpClientUtil.getShopCommentList(shopId, type, page, new
		BaseHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString, Object obj) {
				// The dialog is dismissed before parsing, so a parse error cannot leave it on
				// screen.
				dismissProgressDialog();
				try {
					// The total page count is taken from data.aa of the raw response, and the rows
					// from its "cmt" array through JSONUtil.parseArray.
					String strPage = new JSONObject(responseString)
							.getJSONObject("data").get("aa").toString();
					intTotalPage = Integer.parseInt(strPage);
					List<CommentModel> tempList = JSONUtil.parseArray(CommentModel.class,
							responseString, "cmt");
					// Page 1 replaces the adapter's rows; a later page is appended to them.
					if (page == 1) {
						dataList.clear();
					}
					dataList.addAll(tempList);
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// finally closes the refresh indicator even when parsing throws.
					executeEnd();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response, Object obj) {
			    dismissProgressDialog();
			    ToastUtil.show(ShopCommentActivity.this, "数据加载失败，请稍后重试");
			    executeEnd();
			}
			
		});
	}

	@Override
	public void onClick(View v) {
		// The four filter tabs act as one group: the tapped tab turns #3daf3d, the other three
		// turn #999999, and the list reloads from page 1 for the new type.
		TextView txtAll = (TextView) findViewById(R.id.txt_all);
		TextView txtGood = (TextView) findViewById(R.id.txt_good);
		TextView txtMid = (TextView) findViewById(R.id.txt_mid);
		TextView txtBad = (TextView) findViewById(R.id.txt_bad);
		switch (v.getId()) {
		case R.id.txt_all:
			txtAll.setTextColor(Color.parseColor("#3daf3d"));
			txtGood.setTextColor(Color.parseColor("#999999"));
			txtMid.setTextColor(Color.parseColor("#999999"));
			txtBad.setTextColor(Color.parseColor("#999999"));
			type = "ALL";
			page = 1;
			this.loadData();
			break;
		case R.id.txt_good:
			type = "0";
			page = 1;
			txtAll.setTextColor(Color.parseColor("#999999"));
			txtGood.setTextColor(Color.parseColor("#3daf3d"));
			txtMid.setTextColor(Color.parseColor("#999999"));
			txtBad.setTextColor(Color.parseColor("#999999"));
			this.loadData();
			break;
		case R.id.txt_mid:
			txtAll.setTextColor(Color.parseColor("#999999"));
			txtGood.setTextColor(Color.parseColor("#999999"));
			txtMid.setTextColor(Color.parseColor("#3daf3d"));
			txtBad.setTextColor(Color.parseColor("#999999"));
			type = "1";
			page = 1;
			this.loadData();
			break;
		case R.id.txt_bad:
			txtAll.setTextColor(Color.parseColor("#999999"));
			txtGood.setTextColor(Color.parseColor("#999999"));
			txtMid.setTextColor(Color.parseColor("#999999"));
			txtBad.setTextColor(Color.parseColor("#3daf3d"));
			type = "2";
			page = 1;
			this.loadData();
			break;
		case R.id.title_bar_right_layout:
			IntentUtil.goIWillCommentActivity(shopId, this);
			break;

		default:
			break;
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	/**
	 * Ends the pull-to-refresh animation 500 ms later, posted on the list view so it runs on the
	 * UI thread. Every outcome of a load calls it: success, failure, the no-more-data case and the
	 * exception handlers.
	 */
	public void executeEnd() {
		lstComments.postDelayed(new Runnable() {
			@Override
			public void run() {
				lstComments.onRefreshComplete();
			}
		}, 500);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// If loadData throws before a request goes out, the catch closes the indicator so it does
		// not stay open.
		try {
			page = 1;
			this.loadData();
		} catch (Exception e) {
			e.printStackTrace();
			executeEnd();
		}

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		try {
			// page <= intTotalPage - 1 is the same as page < intTotalPage. With intTotalPage 3,
			// page 2 becomes 3 and loads, while at page 3 the test 3 <= 2 fails and 无更多数据 is
			// shown. Before any response intTotalPage is 0, so a pull-up loads nothing.
			if (page <= intTotalPage - 1) {
				page++;
				this.loadData();
			} else {
				Toast.makeText(this, "无更多数据", Toast.LENGTH_SHORT).show();
				executeEnd();
			}
		} catch (Exception e) {
			e.printStackTrace();
			executeEnd();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
}
