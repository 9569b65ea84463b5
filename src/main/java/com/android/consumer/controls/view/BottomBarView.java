package com.android.consumer.controls.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The main screen's bottom bar: four tabs; the current one is drawn in the app's orange.
 */
public class BottomBarView extends LinearLayout {

	public enum PageItem {
		INDEX, NEARBY, MINE, MORE
	}

	public interface OnPageItemClickListener {
		void onClick(PageItem pageItem);
	}

	private static final String[] TEXTS = { "首页", "附近", "我的", "更多" };

	private TextView[] tabs = new TextView[TEXTS.length];
	private OnPageItemClickListener mOnPageItemClickListener;

	public BottomBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setBackgroundColor(Color.WHITE);
		int height = (int) (50 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < TEXTS.length; i++) {
			final PageItem item = PageItem.values()[i];
			TextView tab = new TextView(context);
			tab.setText(TEXTS[i]);
			tab.setTextSize(15);
			tab.setGravity(Gravity.CENTER);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnPageItemClickListener != null) {
						mOnPageItemClickListener.onClick(item);
					}
				}
			});
			addView(tab, new LayoutParams(0, height, 1));
			tabs[i] = tab;
		}
		setCurrentPage(null);
	}

	public void setOnPageItemClickListener(OnPageItemClickListener l) {
		mOnPageItemClickListener = l;
	}

	public void setCurrentPage(PageItem pageItem) {
		for (int i = 0; i < tabs.length; i++) {
			boolean current = pageItem != null && pageItem.ordinal() == i;
			tabs[i].setSelected(current);
			tabs[i].setTextColor(current ? Color.WHITE : Color.parseColor("#666666"));
			tabs[i].setBackgroundColor(current ? Color.parseColor("#F08622") : Color.WHITE);
		}
	}
}
