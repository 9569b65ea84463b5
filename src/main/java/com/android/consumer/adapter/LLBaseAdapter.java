package com.android.consumer.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A BaseAdapter over a list that may be null (then it shows no rows). Subclasses write getView.
 */
public abstract class LLBaseAdapter<T> extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<T> dataList;

	public LLBaseAdapter(Activity activity, List<T> dataList) {
		this.layoutInflater = LayoutInflater.from(activity);
		this.dataList = dataList;
	}

	public LayoutInflater getLayoutInflater() {
		return layoutInflater;
	}

	public void setDataList(List<T> dataList) {
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public T getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
