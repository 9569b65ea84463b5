/*
 * Backs a list widget with a caller-supplied list. getCount sizes the widget, and getView either
 * reuses a recycled row or inflates a new one. Either way it hands the row and its item to the
 * subclass's fillView, so fillView must reset every part of the row it ever sets.
 */
package com.landatro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over a caller's list (kept, not copied): each row inflates itemLayout and is filled by
 * fillView.
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {

	private final LayoutInflater inflater;
	private final int itemLayout;
	private final List<T> list;

	public ArrayListAdapter(Context context, int itemLayout, List<T> list) {
		this.inflater = LayoutInflater.from(context);
		this.itemLayout = itemLayout;
		this.list = list;
	}

	public abstract void fillView(ViewGroup parent, View view, T item, int position);

	@Override
	public int getCount() {
		// A null list shows no rows instead of failing, but getItem still needs a non-null list.
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// Passing parent with attachToRoot false applies the parent's layout params without
			// adding the row to it.
			view = inflater.inflate(itemLayout, parent, false);
		}
		// A recycled view still shows the previous item, so fillView runs on every call, not only
		// after inflating.
		fillView(parent, view, getItem(position), position);
		return view;
	}
}
