/*
 * Feeds a list with two kinds of rows held in one untyped list: String entries become simple text
 * rows and DataEntity entries become recommendation rows. getItemViewType and getViewTypeCount
 * tell the list which kind each position is, so a recycled view comes from the same kind of row
 * and carries the holder that loadStrViewData or loadPreferentialActivity casts its tag to. The
 * data list is set from outside and read directly on every call. Image options built in the
 * constructor are exposed through getOptions.
 */
package com.android.consumer.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.consumer.R;
import com.android.consumer.entity.DataEntity;
import com.android.consumer.entity.StoreEntity;
import com.android.consumer.holder.BusinessRecommendItemHolder;
import com.android.consumer.holder.StringItemHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class HomeListViewAdapter extends BaseAdapter {
	DisplayImageOptions options;
	private Activity activity;
	private List dataList;

	public HomeListViewAdapter(Activity activity) {
		this.activity = activity;
		// Loading, an empty URI and a failed load all show the launcher icon, and loaded images
		// are cached on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.app_launcher)
				.showImageForEmptyUri(R.drawable.app_launcher)
				.showImageOnFail(R.drawable.app_launcher)
				.resetViewBeforeLoading(false).cacheOnDisc(true)
				.build();
	}

	public DisplayImageOptions getOptions() {
		return options;
	}

	public void setOptions(DisplayImageOptions options) {
		this.options = options;
	}

	public Activity getActivity() {
		return activity;
	}

	public List getDataList() {
		return dataList;
	}

	public void setDataList(List dataList) {
		this.dataList = dataList;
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
	public int getViewTypeCount() {
		// Must match the number of distinct values getItemViewType returns: 0 for String rows and
		// 1 for DataEntity rows.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		if (dataList != null) {
			final Object itemData = dataList.get(position);
			if (itemData != null) {
				if (itemData instanceof String) {
					return 0;
				} else if (itemData instanceof DataEntity) {
					return 1;
				}
			}
		}
		// Any other item type, a null entry or a missing list falls back to the base adapter's
		// view type.
		return super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			final Object itemData = dataList.get(position);
			if (itemData instanceof String) {
				convertView = loadStrViewData(position, convertView, parent,
						(String) itemData);
			} else if (itemData instanceof DataEntity) {
				DataEntity itemDataEntity = (DataEntity) itemData;
				convertView = loadPreferentialActivity(position, convertView,
						parent, itemDataEntity);
			} else if (itemData instanceof StoreEntity) {
			}
		} catch (Exception e) {
			// Any exception while binding is printed, and the incoming convertView is returned
			// unchanged.
			e.printStackTrace();
		}
		return convertView;
	}

	public View loadStrViewData(int position, View convertView,
			ViewGroup parent, String itemData) {
		StringItemHolder stringItemHolder;
		if (convertView == null) {
			convertView = getActivity().getLayoutInflater().inflate(
					R.layout.lv_item_index, null);
			stringItemHolder = new StringItemHolder(convertView);
			// The holder is stored as the tag so a recycled row skips inflating and the view
			// lookup.
			convertView.setTag(stringItemHolder);
		} else {
			stringItemHolder = (StringItemHolder) convertView.getTag();
		}
		stringItemHolder.loadData(itemData, position);
		return convertView;
	}

	/**
	 * 优惠活动
	 */
	public View loadPreferentialActivity(int position, View convertView,
			ViewGroup parent, DataEntity itemDataEntity) {
		BusinessRecommendItemHolder businessRecommendItemHolder;
		if (convertView == null) {
			convertView = getActivity().getLayoutInflater().inflate(
					R.layout.view_index_item1, null);
			businessRecommendItemHolder = new BusinessRecommendItemHolder(
					convertView, HomeListViewAdapter.this);
			convertView.setTag(businessRecommendItemHolder);
		} else {
			businessRecommendItemHolder = (BusinessRecommendItemHolder) convertView
					.getTag();
		}
		businessRecommendItemHolder.loadData(position, itemDataEntity);
		return convertView;
	}
}
