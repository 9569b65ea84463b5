/*
 * Holds the name label, right-side icon and root container of one distance-filter row, each looked
 * up once in the constructor from the row's root view. Callers read or replace them through the
 * getters and setters, since the holder itself sets no text or visibility.
 */
package com.android.consumer.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.consumer.R;

public class StoreFilterDistanceHolder {
	private TextView txt_name;
	private ImageView img_right;
	private View ll_root;

	public StoreFilterDistanceHolder(View rootView) {
		txt_name = (TextView) rootView.findViewById(R.id.txt_name);
		img_right = (ImageView) rootView.findViewById(R.id.img_right);
		ll_root = rootView.findViewById(R.id.ll_root);
	}

	public TextView getTxt_name() {
		return txt_name;
	}

	public void setTxt_name(TextView txt_name) {
		this.txt_name = txt_name;
	}

	public ImageView getImg_right() {
		return img_right;
	}

	public void setImg_right(ImageView img_right) {
		this.img_right = img_right;
	}

	public View getLl_root() {
		return ll_root;
	}

	public void setLl_root(View ll_root) {
		this.ll_root = ll_root;
	}

}
