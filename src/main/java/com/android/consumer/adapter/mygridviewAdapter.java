/*
 * Fills a two-column grid with product tiles that show a name, a price and a remote image, sizing
 * each tile as a square from the screen width. It must be built with a ShopShopsActivity as
 * context, since the constructor casts the context to that type and to Activity. This adapter is
 * the click listener for every tile. A click reads the entity stored on the tile's holder and
 * opens an image preview when the activity allows it.
 */
package com.android.consumer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.consumer.R;
import com.android.consumer.activity.ImagePreviewActivity;
import com.android.consumer.activity.ShopShopsActivity;
import com.android.consumer.entity.IndexDataEntity;
import com.android.consumer.network.ConsumerHttpClientUtil;
import com.android.consumer.util.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class mygridviewAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private ShopShopsActivity shopsActivity;
	List<IndexDataEntity> list;
	public mygridviewAdapter(Context context,List<IndexDataEntity> list){
		this.list=list;
		DisplayMetrics metric = new DisplayMetrics();
		this.context=context;
		shopsActivity=(ShopShopsActivity) context;
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
		int margin=context.getResources().getDimensionPixelOffset(R.dimen.margin);
		// 两列方格，扣除三处边距后平分屏幕宽度
		width=(metric.widthPixels-margin*3)/2;
		inflater=LayoutInflater.from(context);
	}
	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	LayoutInflater inflater;
	int width;
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
			if(convertView==null){
				convertView=inflater.inflate(R.layout.gvw_shops_item, null);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon4);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.prise = (TextView) convertView.findViewById(R.id.prise);
				// The listener and the square size are set only on inflation, and recycled tiles
				// keep them.
				convertView.setOnClickListener(this);
				convertView.setLayoutParams(new AbsListView.LayoutParams(width,width));
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			final IndexDataEntity indexDataEntity = list.get(position);
			holder.name.setText(indexDataEntity.getAb());
			holder.prise.setText(indexDataEntity.getAd()+" 元");
			// A placeholder is set first so a recycled tile does not show the previous item's
			// picture while the new one loads.
			holder.icon.setImageResource(R.drawable.umeng_socialize_share_pic);
			// Updated on each bind so a click on a recycled tile previews the item it shows now.
			holder.itemEntity=indexDataEntity;
			ImageLoader.getInstance().displayImage(ConsumerHttpClientUtil.getImgActionUrl(indexDataEntity.getAc()), holder.icon,
					ImageUtils.IMAGE_LOADER_OPTIONS);
		return convertView;
	}
	class ViewHolder {
		ImageView icon;
		IndexDataEntity itemEntity;
		TextView name;
		TextView prise;
	}
	@Override
	public void onClick(View v) {
		// The preview opens only while the activity's wasCategoryListHidden() returns true. Otherwise the click
		// does nothing.
		if(shopsActivity.wasCategoryListHidden()){
			ViewHolder mHolder=(ViewHolder) v.getTag();
			Intent intent=new Intent(context, ImagePreviewActivity.class);
			// Passes the entity's large-image URL under the "bigImageUrl" extra.
			intent.putExtra("bigImageUrl", mHolder.itemEntity.getAi());
			context.startActivity(intent);
		}
	}
}
