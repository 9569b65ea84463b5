/*
 * Binds city entries to list rows, showing each city's name and a group header above the first row
 * of every section. The section layout comes from a SectionIndexer, which must be supplied through
 * setIndexer before any row is drawn.
 */
package com.android.consumer.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.consumer.R;
import com.android.consumer.entity.CityEntity;

public class CityIndexerAdapter extends LLBaseAdapter<CityEntity> {
	private SectionIndexer mIndexer;

	public CityIndexerAdapter(Activity act) {
		super(act, null);
	}

	class ViewHolder {
		public TextView tv_name;
		public LinearLayout sortKeyLayout;
		public TextView tv_sort_key;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();

			// 获取listView的item
			convertView = getLayoutInflater().inflate(R.layout.lv_item_city,
					null);
			// 从listitem里获取名称和分组标题控件
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.name);

			holder.sortKeyLayout = (LinearLayout) convertView
					.findViewById(R.id.sort_key_layout);
			holder.tv_sort_key = (TextView) convertView
					.findViewById(R.id.sort_key);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final CityEntity city = getItem(position);

		holder.tv_name.setText(city.getAb());
		// 仅在每个分组的第一项显示分组标题
		int section = mIndexer.getSectionForPosition(position);
		// A row heads its section when the indexer maps its section back to this same position.
		// For example, if positions 3 to 7 share section 2 and getPositionForSection(2) returns 3,
		// only row 3 shows the header.
		if (position == mIndexer.getPositionForSection(section)) {
			holder.tv_sort_key
					.setText(city.sortKey.equals("@") ? "城市" : city.sortKey);
			holder.sortKeyLayout.setVisibility(View.VISIBLE);
		} else {
			// The header is hidden explicitly because a recycled row may still show a header from
			// its earlier position.
			holder.sortKeyLayout.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Returns the parsed value, or 0 when the string is not a valid long.
	 */
	private long getMerchantIdNumber(String str) {
		long mMerchantIdNumber = 0;

		try {
			mMerchantIdNumber = Long.parseLong(str);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return mMerchantIdNumber;
	}

	public void setIndexer(SectionIndexer indexer) {
		mIndexer = indexer;
	}
}
