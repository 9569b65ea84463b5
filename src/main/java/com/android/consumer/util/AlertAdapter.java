/*
 * List adapter for the bottom alert dialog built by AlertUtil. Each AlertItem gets a row layout
 * chosen by its AlertType, and its text goes into the tvTxt view. View types come from the enum
 * values, so a row is only recycled into a row of the same type. That lets getView reuse the
 * cached holder without checking the type again.
 */
package com.android.consumer.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.consumer.R;
import com.android.consumer.adapter.LLBaseAdapter;

import java.util.List;

class AlertAdapter extends LLBaseAdapter<AlertItem> {
	public AlertAdapter(Context context, List<AlertItem> list) {
		super((Activity) context, list);
	}
	
	@Override
	public boolean isEnabled(int position) {
		// A title row can only be at position 0. It is not clickable; all other rows follow the
		// base adapter.
		if (position == 0 && this.getItem(0).getType() == AlertType.TYPE_TITLE) {
			return false;
		} else {
			return super.isEnabled(position);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlertItem item = getItem(position);
		AlertType type = item.getType();
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// All four AlertType values have a layout here. A new type needs its own branch, since
			// convertView must be non-null for findViewById.
			if (type == AlertType.TYPE_TITLE) {
				convertView = this.getLayoutInflater().inflate(R.layout.lv_item_alert_util_list_title, null);
			} else if (type == AlertType.TYPE_BUTTON) {
				convertView = this.getLayoutInflater().inflate(R.layout.lv_item_alert_util_list_button, null);
			} else if (type == AlertType.TYPE_EXIT) {
				convertView = this.getLayoutInflater().inflate(R.layout.lv_item_alert_util_list_exit, null);
			} else if (type == AlertType.TYPE_CANCEL) {
				convertView = this.getLayoutInflater().inflate(R.layout.lv_item_alert_util_list_cancel, null);
			}
			holder.text = (TextView) convertView.findViewById(R.id.tvTxt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.text.setText(item.getValue());
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).getType().getTypeValue();
	}
	@Override
	public int getViewTypeCount() {
		return AlertType.values().length;
	}

	static class ViewHolder {
		TextView text;
	}
}
