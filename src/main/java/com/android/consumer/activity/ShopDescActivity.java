/*
 * Shows a shop's picture introduction in a grid, titled with the "shopName" intent extra.
 * initComponents reads "shopId", binds PicDetailsGridviewAdapter to picLists, then requests the
 * pictures through getShopPicIntroduce. A non-empty "pdt" array in the reply replaces picLists and
 * refreshes the grid, while an empty one shows a toast. loadData does nothing, so the pictures are
 * fetched once per initComponents.
 */
package com.android.consumer.activity;

import android.webkit.WebView;
import android.widget.GridView;
import android.widget.Toast;

import com.android.consumer.R;
import com.android.consumer.adapter.PicDetailsGridviewAdapter;
import com.android.consumer.base.ConsumerBaseActivity;
import com.android.consumer.entity.ImageTextDetails;
import com.android.consumer.entity.PicDetailsEntity;
import com.android.consumer.network.BaseHttpResponseHandler;
import com.android.consumer.network.ConsumerHttpClientUtil;
import com.android.consumer.util.JSONUtil;
import com.landatro.android.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * 图文详情
 */
public class ShopDescActivity extends ConsumerBaseActivity {

	private String shopId;
	/**
	 * Filled only from getShopPicIntroduce's reply.
	 */
	private ArrayList<PicDetailsEntity> picLists;
	private PicDetailsGridviewAdapter picAdapter;
	private WebView webview;
	private String html = "";

	@Override
	protected String getActivityTitle() {
		return this.getIntent().getStringExtra("shopName");
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_shop_desc;
	}

	@Override
	protected void initComponents() {
		setTitleControlsInfo();

		picLists = new ArrayList<PicDetailsEntity>();
		// Must be read before getShopPicIntroduce below, which sends it with the request.
		shopId = this.getIntent().getStringExtra("shopId");

		GridView gvw_shops = (GridView) findViewById(R.id.gvw_shops);
		picAdapter = new PicDetailsGridviewAdapter(ShopDescActivity.this, picLists);
		gvw_shops.setAdapter(picAdapter);
		getShopPicIntroduce();
	}

	@Override
	protected boolean IsReloadData() {
		return true;
	}

	@Override
	protected void loadData() {
	}

	/**
	 * Shows a progress dialog, requests the pictures for shopId and handles the reply in the
	 * callbacks; the dialog is closed first on success and on failure alike.
	 */
	protected void getShopPicIntroduce() {
		showProgressDialog("", "正在加载数据，请稍候...");
		ConsumerHttpClientUtil.getShopPicIntroduce(shopId, new BaseHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString, Object obj) {
				dismissProgressDialog();
				try {
					List<PicDetailsEntity> pics = JSONUtil.parseArray(PicDetailsEntity.class, responseString, "pdt");
					// A null or empty list keeps the pictures already shown and only shows
					// 该商家暂无图文介绍.
					if (pics != null && pics.size() > 0) {
						// Clearing before addAll makes a repeated call replace the grid contents
						// instead of adding to them.
						picLists.clear();
						picLists.addAll(pics);
						picAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(ShopDescActivity.this, "该商家暂无图文介绍", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response, Object obj) {
				dismissProgressDialog();
				ToastUtil.show(ShopDescActivity.this, "数据加载失败，请稍后重试");
			}
		});
	}

	protected void getShopIntroduce() {
		showProgressDialog("", "正在加载数据，请稍候...");
		ConsumerHttpClientUtil.getShopIntroduce(shopId, new BaseHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString, Object obj) {
				dismissProgressDialog();
				try {
					if (JSONUtil.code(responseString)) {
						ImageTextDetails entity = JSONUtil.parseObject(ImageTextDetails.class, responseString, null);
						if (entity == null) {
							Toast.makeText(ShopDescActivity.this, "暂无图文详情", Toast.LENGTH_SHORT).show();
						} else {
							html = entity.getCpf();
							webview.loadDataWithBaseURL("", entity.getCpf(), "text/html", "UTF-8", "");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response, Object obj) {
				dismissProgressDialog();
				ToastUtil.show(ShopDescActivity.this, "数据加载失败，请稍后重试");
			}
		});
	}
}
