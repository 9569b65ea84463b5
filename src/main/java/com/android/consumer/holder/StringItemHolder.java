/*
 * Caches a row's category label and right-hand icon and remembers the string and position last
 * bound, which the getters and setters expose.
 */
package com.android.consumer.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.consumer.R;

public class StringItemHolder {
	
	private TextView txt_category;
	private ImageView rigihtImage ;
	
	public StringItemHolder(View rootView) {
		txt_category = (TextView) rootView.findViewById(R.id.txt_category);
		rigihtImage = (ImageView) rootView.findViewById(R.id.rigihtImage);
	}
	
	String itemStr;
	int position;
	
	
	public String getItemStr() {
		return itemStr;
	}

	public void setItemStr(String itemStr) {
		this.itemStr = itemStr;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * 显示文字，只有第一项显示右侧图标
	 */
	public void loadData(String itemStr, int position) {
		// Stored before display so that getItemStr and getPosition always describe the row as
		// currently shown.
		this.itemStr = itemStr;
		this.position = position;
		this.txt_category.setText(itemStr);
		// Each call sets the icon's visibility, so a reused row that moves away from position 0
		// hides it again while still keeping its space.
		if (position == 0) {
			rigihtImage.setVisibility(View.VISIBLE);
		} else {
			rigihtImage.setVisibility(View.INVISIBLE);
		}
	}
}
