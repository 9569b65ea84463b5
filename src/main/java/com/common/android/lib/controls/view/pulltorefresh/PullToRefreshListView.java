/*
 * Pull-to-refresh wrapper whose child is a ListView, with the header and footer living inside the
 * list as non-selectable rows rather than above and below it. Because the header row comes first,
 * positions passed to the item click listener include it. The adapter, item click and scroll
 * setters forward to the inner list.
 */
package com.common.android.lib.controls.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView with pull to refresh. The loading header is the list's first row (position 0) and
 * the loading footer its first footer row.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		// Gives the inner list the platform list id, so lookups by android.R.id.list find it.
		listView.setId(android.R.id.list);
		return listView;
	}

	@Override
	protected void addLoadingLayouts(ListView view, View header, View footer) {
		// Each loading layout is wrapped in a FrameLayout, so the list row keeps its own layout
		// params while the layout inside is shown or hidden.
		FrameLayout headerFrame = new FrameLayout(getContext());
		headerFrame.addView(header, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// The header is added in the constructor, before any adapter is set, and is not
		// selectable, so tapping it does nothing.
		view.addHeaderView(headerFrame, null, false);
		FrameLayout footerFrame = new FrameLayout(getContext());
		footerFrame.addView(footer, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		view.addFooterView(footerFrame, null, false);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		getRefreshableView().setOnScrollListener(listener);
	}
}
