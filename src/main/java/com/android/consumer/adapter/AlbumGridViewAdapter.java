package com.android.consumer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.android.consumer.R;
import com.android.consumer.entity.ImageItem;
import com.android.consumer.util.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The album grid: one cell an image, with a toggle over it. A picked image shows its choose button.
 */
public class AlbumGridViewAdapter extends BaseAdapter {

	public interface OnItemClickListener {
		void onItemClick(ToggleButton toggleButton, int position, boolean isChecked, Button chooseBt);
	}

	private LayoutInflater inflater;
	private ArrayList<ImageItem> dataList;
	private ArrayList<ImageItem> selectedList;
	private OnItemClickListener mOnItemClickListener;

	public AlbumGridViewAdapter(Context context, ArrayList<ImageItem> dataList, ArrayList<ImageItem> selectedList) {
		this.inflater = LayoutInflater.from(context);
		this.dataList = dataList;
		this.selectedList = selectedList;
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_album_grid, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.album_image);
			holder.toggle = (ToggleButton) convertView.findViewById(R.id.album_toggle);
			holder.choose = (Button) convertView.findViewById(R.id.album_choose);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageItem item = dataList.get(position);
		ImageLoader.getInstance().displayImage("file://" + item.getImagePath(), holder.image,
				ImageUtils.IMAGE_LOADER_OPTIONS);
		boolean picked = selectedList != null && selectedList.contains(item);
		holder.toggle.setChecked(picked);
		holder.choose.setVisibility(picked ? View.VISIBLE : View.INVISIBLE);
		holder.toggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(holder.toggle, position, holder.toggle.isChecked(), holder.choose);
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		ImageView image;
		ToggleButton toggle;
		Button choose;
	}
}
