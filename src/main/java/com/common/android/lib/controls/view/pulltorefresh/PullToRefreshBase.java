/*
 * Vertical layout that holds a header, a refreshable child and a footer, and turns a vertical drag
 * at the child's top or bottom edge into a pull. Touch handling detects the drag past the slop,
 * moves the child with half the finger's distance and switches the label; releasing past the
 * threshold calls startRefresh, which shows the refreshing state and calls the listener. Touches
 * are ignored until onRefreshComplete clears the refreshing flag.
 */
package com.common.android.lib.controls.view.pulltorefresh;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Wraps a scrollable view. Dragging past a threshold at its top (or bottom) edge, or calling
 * setRefreshing, shows the loading layout and calls the refresh listener until
 * onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * PULL_FROM_START allows pulling down at the top, PULL_FROM_END pulling up at the bottom, and
	 * BOTH allows either.
	 */
	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean allowsStart() {
			return this != PULL_FROM_END;
		}

		boolean allowsEnd() {
			return this != PULL_FROM_START;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * The child moves one pixel for every two pixels the finger travels.
	 */
	private static final float FRICTION = 2f;

	private final T refreshableView;
	private final LoadingLayout headerLayout;
	private final LoadingLayout footerLayout;
	private final int touchSlop;
	/**
	 * 48 density-independent pixels of pull, for example 144 px at density 3, which takes 288 px
	 * of finger travel.
	 */
	private final float threshold;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;
	private boolean refreshing;
	private boolean dragging;
	private boolean dragFromStart;
	private float initialY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = 48 * getResources().getDisplayMetrics().density;
		headerLayout = new LoadingLayout(context, true);
		footerLayout = new LoadingLayout(context, false);
		headerLayout.setVisibility(GONE);
		footerLayout.setVisibility(GONE);
		// Called from this constructor, so a subclass's own fields are not yet initialised when it
		// runs. The child gets height 0 and weight 1 so it fills whatever the loading layouts
		// leave.
		refreshableView = createRefreshableView(context, attrs);
		super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addLoadingLayouts(refreshableView, headerLayout, footerLayout);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * Places the loading layouts; by default above and below the refreshable view.
	 */
	protected void addLoadingLayouts(T view, View header, View footer) {
		// super.addView bypasses this class's addView override, which would otherwise route the
		// layouts into the child.
		super.addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		super.addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** Children declared in XML go into the refreshable view when it can hold them. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// AdapterView subclasses reject addView, so XML children of a list-backed wrapper stay in
		// this layout.
		if (refreshableView instanceof ViewGroup && !(refreshableView instanceof android.widget.AdapterView)) {
			((ViewGroup) refreshableView).addView(child, params);
		} else {
			super.addView(child, index, params);
		}
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public LoadingLayout getHeaderLayout() {
		return headerLayout;
	}

	public LoadingLayout getFooterLayout() {
		return footerLayout;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		// Setting either kind of listener clears the other, so at most one is ever called.
		onRefreshListener = listener;
		onRefreshListener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
		onRefreshListener = null;
	}

	/** Labels of the header (start), the footer (end) or both. */
	public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		// The returned object forwards each setter to the chosen layouts; with both flags false it
		// does nothing.
		final LoadingLayout start = includeStart ? headerLayout : null;
		final LoadingLayout end = includeEnd ? footerLayout : null;
		return new ILoadingLayout() {
			@Override
			public void setTextTypeface(Typeface tf) {
				if (start != null) start.setTextTypeface(tf);
				if (end != null) end.setTextTypeface(tf);
			}

			@Override
			public void setPullLabel(CharSequence label) {
				if (start != null) start.setPullLabel(label);
				if (end != null) end.setPullLabel(label);
			}

			@Override
			public void setRefreshingLabel(CharSequence label) {
				if (start != null) start.setRefreshingLabel(label);
				if (end != null) end.setRefreshingLabel(label);
			}

			@Override
			public void setReleaseLabel(CharSequence label) {
				if (start != null) start.setReleaseLabel(label);
				if (end != null) end.setReleaseLabel(label);
			}

			@Override
			public void setLoadingDrawable(Drawable drawable) {
				if (start != null) start.setLoadingDrawable(drawable);
				if (end != null) end.setLoadingDrawable(drawable);
			}

			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				if (start != null) start.setLastUpdatedLabel(label);
				if (end != null) end.setLastUpdatedLabel(label);
			}
		};
	}

	/** Shows the header as refreshing and calls the listener, as a pull down does. */
	public void setRefreshing() {
		startRefresh(true);
	}

	public void onRefreshComplete() {
		refreshing = false;
		resetLayout(headerLayout);
		resetLayout(footerLayout);
	}

	private void resetLayout(LoadingLayout layout) {
		layout.pullToRefresh();
		layout.setVisibility(GONE);
	}

	private void startRefresh(boolean fromStart) {
		// Repeated triggers are ignored until onRefreshComplete clears the flag.
		if (refreshing) {
			return;
		}
		refreshing = true;
		// Clears any drag offset so the child does not stay shifted during the refresh.
		refreshableView.setTranslationY(0);
		LoadingLayout layout = fromStart ? headerLayout : footerLayout;
		(fromStart ? footerLayout : headerLayout).setVisibility(GONE);
		layout.setVisibility(VISIBLE);
		layout.refreshing();
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		} else if (onRefreshListener2 != null) {
			if (fromStart) {
				onRefreshListener2.onPullDownToRefresh(this);
			} else {
				onRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While refreshing, touches go straight to the child and no new pull can start.
		if (refreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initialY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				startDragIfReady(ev.getY());
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		// Returning true once a pull starts takes the rest of the gesture from the child.
		return dragging;
	}

	private void startDragIfReady(float y) {
		float dy = y - initialY;
		// A pull starts only past the slop, in an allowed direction and where the child cannot
		// scroll further: with slop 24, moving 30 px down while the child is at its top starts a
		// pull from the start.
		if (dy > touchSlop && mode.allowsStart() && !refreshableView.canScrollVertically(-1)) {
			dragging = true;
			dragFromStart = true;
		} else if (dy < -touchSlop && mode.allowsEnd() && !refreshableView.canScrollVertically(1)) {
			dragging = true;
			dragFromStart = false;
		}
		if (dragging) {
			LoadingLayout layout = dragFromStart ? headerLayout : footerLayout;
			layout.pullToRefresh();
			layout.setVisibility(VISIBLE);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initialY = ev.getY();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				startDragIfReady(ev.getY());
			}
			if (dragging) {
				// Recomputed from the initial touch point each time, so the child follows the
				// finger rather than accumulating deltas.
				float distance = pullDistance(ev.getY());
				LoadingLayout layout = dragFromStart ? headerLayout : footerLayout;
				if (distance >= threshold) {
					layout.releaseToRefresh();
				} else {
					layout.pullToRefresh();
				}
				// Positive for a pull from the start moves the child down; a pull from the end
				// moves it up.
				refreshableView.setTranslationY(dragFromStart ? distance : -distance);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				refreshableView.setTranslationY(0);
				// Only a real release past the threshold refreshes; a cancelled gesture or a short
				// pull resets the layout.
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && pullDistance(ev.getY()) >= threshold) {
					startRefresh(dragFromStart);
				} else {
					resetLayout(dragFromStart ? headerLayout : footerLayout);
				}
			}
			return true;
		}
		// Other actions, such as extra pointers, are not consumed.
		return false;
	}

	private float pullDistance(float y) {
		// Example: initialY 100 and y 400 give 150 for a pull from the start; moving back past the
		// starting point gives 0 rather than a negative distance.
		float d = (y - initialY) / FRICTION;
		return Math.max(0f, dragFromStart ? d : -d);
	}
}
