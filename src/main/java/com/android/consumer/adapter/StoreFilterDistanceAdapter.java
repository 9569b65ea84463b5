/*
 * Shows distance filter options from a list of JSON objects, one row each, and highlights the row
 * whose position equals selectIndex. getView recycles rows through a holder tag and hands binding
 * to setItemData, which sets the selected state and the name text.
 */
package com.android.consumer.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.consumer.R;
import com.android.consumer.holder.StoreFilterDistanceHolder;

import java.util.List;

import org.json.JSONObject;

public class StoreFilterDistanceAdapter extends BaseAdapter {
	List<JSONObject> dataList;
	Activity context;
	/**
	 * Starts at 0, so the first option is highlighted until a caller changes it. A change only
	 * shows once rows are bound again.
	 */
	protected int selectIndex = 0;

	public StoreFilterDistanceAdapter(List<JSONObject> dataList, Activity context) {
		this.dataList = dataList;
		this.context = context;
	}

	public int getSelectIndex() {
		return selectIndex;
	}

	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
	}

	@Override
	public int getCount() {
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		StoreFilterDistanceHolder storeFilterDistanceHolder;
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(
					R.layout.lv_item_store_filter1, null);
			storeFilterDistanceHolder = new StoreFilterDistanceHolder(convertView);
			convertView.setTag(storeFilterDistanceHolder);
		} else {
			storeFilterDistanceHolder = (StoreFilterDistanceHolder) convertView
					.getTag();
		}
		JSONObject itemData = dataList.get(position);
		setItemData(storeFilterDistanceHolder, position, itemData);
		return convertView;
	}

	public void setItemData(StoreFilterDistanceHolder storeFilterDistanceHolder,
			int position, JSONObject itemData) {
		// Both branches are needed because a recycled row may still be selected from its earlier
		// position.
		if (selectIndex == position) {
			storeFilterDistanceHolder.getLl_root().setSelected(true);
		} else {
			storeFilterDistanceHolder.getLl_root().setSelected(false);
		}
		// The label comes from the "ab" key and is empty when that key is absent.
		storeFilterDistanceHolder.getTxt_name().setText(itemData.optString("ab", ""));
	}

}
