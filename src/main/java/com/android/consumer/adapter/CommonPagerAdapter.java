package com.android.consumer.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * A PagerAdapter whose pages are built by a ViewCreator, one page per data item.
 */
public class CommonPagerAdapter<T> extends PagerAdapter {

	public interface ViewCreator<T> {
		View createView(LayoutInflater inf, int position, T data);

		void updateView(View view, int position, T data);

		void releaseView(View view, T data);
	}

	private LayoutInflater inflater;
	private ViewCreator<T> creator;
	private List<T> dataList = new ArrayList<T>();
	private Map<View, T> pages = new IdentityHashMap<View, T>();

	public CommonPagerAdapter(LayoutInflater inf, ViewCreator<T> creator) {
		this.inflater = inf;
		this.creator = creator;
	}

	/**
	 * Takes a copy of the items, so the caller may go on reusing its list, and rebuilds the pages.
	 */
	public void update(List<T> list) {
		dataList = new ArrayList<T>();
		if (list != null) {
			dataList.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		T data = dataList.get(position);
		View view = creator.createView(inflater, position, data);
		creator.updateView(view, position, data);
		pages.put(view, data);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		creator.releaseView(view, pages.remove(view));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// Pages are rebuilt after each update.
		return POSITION_NONE;
	}
}
