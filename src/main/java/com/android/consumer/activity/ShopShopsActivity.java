/*
 * Shows a shop's goods in a grid, with an optional category filter opened by the 筛选 title button.
 * initComponents starts the category request, builds the half-screen category list and sets up the
 * grid. loadData fills the grid with all goods for the "shopId" extra from the "mprt" array. A
 * category reply with entries shows 筛选 and fills the list; otherwise the button is hidden. Tapping
 * a category stores it in currSelectPosition, reloads the grid with that category's goods, hides
 * the list and redraws it so the pick is highlighted.
 */
package com.android.consumer.activity;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.consumer.R;
import com.android.consumer.adapter.mygridviewAdapter;
import com.android.consumer.base.ConsumerBaseActivity;
import com.android.consumer.entity.IndexDataEntity;
import com.android.consumer.entity.ShopCategories;
import com.android.consumer.network.BaseHttpResponseHandler;
import com.android.consumer.network.ConsumerHttpClientUtil;
import com.android.consumer.util.JSONUtil;
import com.landatro.android.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;

public class ShopShopsActivity extends ConsumerBaseActivity {
	private List<IndexDataEntity> shopList;
	/**
	 * Categories parsed from the "tmt" array. ListAdapter counts and binds straight from this
	 * list, so it is refilled in place and then notified.
	 */
	private List<ShopCategories> data = new ArrayList<ShopCategories>();
	private GridView gvw_shops;
	private TextView title_bar_right;
    private View title_bar_right_layout;
	private ListView listView;
	/**
	 * Whether the category list is showing. It is toggled by 筛选 and cleared by a category pick or
	 * by wasCategoryListHidden.
	 */
	private Boolean categoryListShown = false;
	private mygridviewAdapter gridAdapter;
	private ListAdapter adapter;
	private LinearLayout linear_main;

	/**
	 * Position of the picked category in data, or -1 before any pick so that no row is
	 * highlighted.
	 */
	Integer currSelectPosition = -1;

	@Override
	protected String getActivityTitle() {
		return this.getIntent().getStringExtra("shopName");
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_shop_shops;
	}

	@Override
	protected void initComponents() {
		// The request starts before initViewHolder, but its callback uses adapter and
		// title_bar_right_layout, which initViewHolder assigns, so both must be set before the
		// reply is handled.
		getCategories();
		initViewHolder();

		setTitleControlsInfo();
		gvw_shops = (GridView) this.findViewById(R.id.gvw_shops);
		shopList = new ArrayList<IndexDataEntity>();
		gridAdapter = new mygridviewAdapter(ShopShopsActivity.this, shopList);
		gvw_shops.setAdapter(gridAdapter);

	}

	/**
	 * Hides the category list if it is showing and returns false; returns true when it was already
	 * hidden, leaving the view as it is.
	 */
	public boolean wasCategoryListHidden() {
		if (categoryListShown) {
			categoryListShown = false;
			listView.setVisibility(View.INVISIBLE);
			return false;
		}
		else
			return true;
	}

	private void initViewHolder() {
		title_bar_right = (TextView) this.findViewById(R.id.title_bar_right_txt);
		title_bar_right.setText("筛选");
		title_bar_right_layout=this.findViewById(R.id.title_bar_right_layout);
		title_bar_right_layout.setOnClickListener(new TitleBarRightOnClickListener());

		// The category list is sized to half the screen in both directions, for example 540 by 960
		// pixels on a 1080 by 1920 display.
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		listView = (ListView) findViewById(R.id.list);
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = height / 2;
		params.width = width / 2;
		listView.setLayoutParams(params);
		adapter = new ListAdapter(this);
		listView.setAdapter(adapter);
	}

	@Override
	protected void loadData() {
		String shopId = getIntent().getStringExtra("shopId");
		showProgressDialog("", "正在加载数据，请稍候...");
		ConsumerHttpClientUtil.getShopShopsList(shopId, new BaseHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response, Object obj) {
				dismissProgressDialog();
				try {
					List<IndexDataEntity> mprt = JSONUtil.parseArray(IndexDataEntity.class, response, "mprt");
					// The full goods list replaces whatever a category pick showed before.
					shopList.clear();
					shopList.addAll(mprt);

					gridAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response, Object obj) {
				dismissProgressDialog();
				ToastUtil.show(ShopShopsActivity.this, "数据加载失败，请稍后重试");
			}
		});
	}

	/**
	 * Loads the goods of one category, shopTypeId, for the same shop and replaces the grid; a
	 * category tap calls it. An empty result shows 该分类商品不存在 and leaves the grid empty.
	 */
	public void getShopShopsListByStyle(String shopTypeId) {
		String shopId = getIntent().getStringExtra("shopId");
		ConsumerHttpClientUtil.getShopShopsListByStyle(shopId, shopTypeId, new BaseHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response, Object obj) {
				dismissProgressDialog();
				try {
					List<IndexDataEntity> mprt = JSONUtil.parseArray(IndexDataEntity.class, response, "mprt");
					if (mprt == null || mprt.size() <= 0) {
						ToastUtil.show(ShopShopsActivity.this, "该分类商品不存在");
					}
					shopList.clear();
					shopList.addAll(mprt);
					gridAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response, Object obj) {
				dismissProgressDialog();
				ToastUtil.show(ShopShopsActivity.this, "数据加载失败，请稍后重试");
			}
		});
	}

	public void showTitleBarRight(){
		title_bar_right_layout.setVisibility(View.VISIBLE);
	}
	
	public void hideTitleBarRight(){
		title_bar_right_layout.setVisibility(View.INVISIBLE);
	}
	
	private class TitleBarRightOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// INVISIBLE rather than GONE keeps the list's space in the layout while it is hidden.
			if (categoryListShown) {
				categoryListShown = false;
				listView.setVisibility(View.INVISIBLE);
			} else {
				categoryListShown = true;
				listView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * data is cleared before parsing, so a failed parse leaves the filter empty and 筛选 hidden. A
	 * network failure only shows a toast and keeps the button's current visibility.
	 */
	protected void getCategories() {
		String shopId = getIntent().getStringExtra("shopId");
		showProgressDialog("", "正在加载数据，请稍候...");
		ConsumerHttpClientUtil.getShopCategories(shopId, new BaseHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString, Object obj) {
				try {
					data.clear();
					List<ShopCategories> lsttmt = JSONUtil.parseArray(ShopCategories.class, responseString, "tmt");
					data.addAll(lsttmt);
					
					if(data != null && data.size() > 0){
						showTitleBarRight();
						adapter.notifyDataSetChanged();//通知修改Adapter
					}else{//如果拿不到类别则隐藏筛选按钮
						hideTitleBarRight();
					}
				} catch (JSONException e) {
					hideTitleBarRight();
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response, Object obj) {
				ToastUtil.show(ShopShopsActivity.this, "数据加载失败，请稍后重试");
			}
		});
	}
	
	/**
	 * Caches a row's views so a recycled row skips findViewById.
	 */
	private static class ViewHolder {
		TextView shop_type;
		LinearLayout linear_main;

	}

	private class ListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public ListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is the position itself.
			return position;
		}

		/**
		 * Rows are recycled, so the position tag on linear_main is rewritten on every call;
		 * ButtonShopTypeOnClickListener reads it back to find which category was tapped.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.lst_item_shop, null);
				holder.shop_type = (TextView) convertView.findViewById(R.id.shop_type);
				linear_main = (LinearLayout) convertView.findViewById(R.id.linear_main);
				holder.linear_main = linear_main;
				convertView.setTag(holder);
				holder.linear_main.setTag(position);

			} else {
				holder = (ViewHolder) convertView.getTag();
				holder.linear_main.setTag(position);
			}
			holder.shop_type.setText(data.get(position).getAb());
			holder.linear_main.setOnClickListener(new ButtonShopTypeOnClickListener());
			// currSelectPosition is an Integer, so equals compares its value with the boxed
			// position. The picked row gets #F08622 and every other row white, which also clears a
			// color left on a recycled row.
			if (currSelectPosition.equals(position)) {
				holder.shop_type.setBackgroundColor(Color.parseColor("#F08622"));
				holder.shop_type.setText(data.get(position).getAb());
			} else {
				holder.shop_type.setBackgroundColor(Color.parseColor("#FFFFFF"));
				holder.shop_type.setText(data.get(position).getAb());
			}
			return convertView;
		}
	}
	
	private class ButtonShopTypeOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The tag is the position set in getView, an index into data.
			final int currSelected = (Integer) v.getTag();
			currSelectPosition = currSelected;
			// The tapped category's id is sent as shopTypeId.
			getShopShopsListByStyle(data.get(currSelected).getAa());
			categoryListShown = false;
			listView.setVisibility(View.INVISIBLE);
			// Redraws the rows so the new currSelectPosition is highlighted.
			adapter.notifyDataSetChanged();

		}
	}
}
