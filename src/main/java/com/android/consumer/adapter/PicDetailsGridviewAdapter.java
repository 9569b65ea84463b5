package com.android.consumer.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.consumer.R;
import com.android.consumer.activity.ImagePreviewActivity;
import com.android.consumer.entity.PicDetailsEntity;
import com.android.consumer.network.ConsumerHttpClientUtil;
import com.android.consumer.util.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The shop's picture-and-text introduction: one cell a picture (aa) with its text (ab). A tap
 * opens the picture large.
 */
public class PicDetailsGridviewAdapter extends LLBaseAdapter<PicDetailsEntity> {
	private Activity activity;

	public PicDetailsGridviewAdapter(Activity activity, ArrayList<PicDetailsEntity> picLists) {
		super(activity, picLists);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.item_pic_details, parent, false);
		}
		final PicDetailsEntity entity = getItem(position);
		ImageView img = (ImageView) convertView.findViewById(R.id.img_pic_details);
		img.setImageResource(R.drawable.umeng_socialize_share_pic);
		ImageLoader.getInstance().displayImage(ConsumerHttpClientUtil.getImgActionUrl(entity.getAa()), img,
				ImageUtils.IMAGE_LOADER_OPTIONS);
		((TextView) convertView.findViewById(R.id.txt_pic_details)).setText(entity.getAb());
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ImagePreviewActivity.class);
				intent.putExtra("bigImageUrl", entity.getAa());
				activity.startActivity(intent);
			}
		});
		return convertView;
	}
}
