/*
 * Binds one home-list row to a DataEntity, showing it as an activity when getType is 1 and as a
 * merchant otherwise. The constructor looks up each child view once and installs a row click
 * listener. loadData then fills those views each time the row is reused. The listener reads the
 * entity stored by the latest loadData, so loadData must run before the first click. Both kinds of
 * row load their picture through ImageLoader.
 */
package com.android.consumer.holder;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.consumer.R;
import com.android.consumer.adapter.HomeListViewAdapter;
import com.android.consumer.entity.DataEntity;
import com.android.consumer.network.ConsumerHttpClientUtil;
import com.android.consumer.util.ImageUtils;
import com.android.consumer.util.IntentUtil;
import com.landatro.javase.util.DataUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BusinessRecommendItemHolder {
	
	
	View lastView = null;
	/**
	 * 闪电
	 */
	TextView txt_is_shine;
	/**
	 * 第一
	 */
	TextView txt_prize1;
	/**
	 * 促
	 */
	TextView txt_is_promotions;
	/**
	 * 折扣
	 */
	TextView txt_is_discount;
	/**
	 * 店铺类型
	 */
	ImageView img_shopType;
	/**
	 * 评分
	 */
	RatingBar rb;
	TextView topshow;
	/**
	 * 人均
	 */
	TextView txt_price;
	/**
	 * 参与人数
	 */
	TextView txt_cunt;
	/**
	 * 时间
	 */
	TextView txt_time;
	
	/**
	 * 图片
	 */
	ImageView img_1;
	/**
	 * 商家,店铺名称，文字描述
	 */
	TextView txt_title;

	HomeListViewAdapter homeListViewAdapter;
	
	public BusinessRecommendItemHolder(View rootView,HomeListViewAdapter homeListViewAdapter) {
		this.homeListViewAdapter = homeListViewAdapter;
		lastView = rootView.findViewById(R.id.last_view);
		txt_is_shine = (TextView) rootView.findViewById(R.id.txt_is_shine);
		txt_prize1 = (TextView) rootView.findViewById(R.id.txt_prize1);
		txt_is_promotions = (TextView) rootView.findViewById(R.id.txt_is_promotions);
		txt_is_discount = (TextView) rootView.findViewById(R.id.txt_is_discount);
		img_shopType = (ImageView) rootView.findViewById(R.id.img_shopType);
		rb = (RatingBar) rootView.findViewById(R.id.rtb_star1);
		topshow = (TextView) rootView.findViewById(R.id.topshow);
		txt_price = (TextView) rootView.findViewById(R.id.txt_price);
		txt_cunt = (TextView) rootView.findViewById(R.id.txt_cunt);
		txt_time = (TextView) rootView.findViewById(R.id.txt_time);
		img_1 = (ImageView) rootView.findViewById(R.id.img_1);
		txt_title = (TextView) rootView.findViewById(R.id.txt_title);
		
		// The destination is chosen at click time, so a recycled row opens whichever entity was
		// bound last.
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemDataEntity.getType() == 1) {// 如果是活动
					IntentUtil.goFavorableDetailActivity(
							BusinessRecommendItemHolder.this.homeListViewAdapter.getActivity(), itemDataEntity);
				} else {
					IntentUtil.goShopDetailActivity(itemDataEntity.getAa(),BusinessRecommendItemHolder.this.homeListViewAdapter.getActivity());
				}
			}
		});
	}
	
	/**
	 * Set by loadData and read by the click listener; it stays null until the first loadData, so a
	 * click before binding would fail at getType.
	 */
	DataEntity itemDataEntity;
	public void loadData(int position, DataEntity itemDataEntity) {
		this.itemDataEntity = itemDataEntity;
		// Each branch sets the visibility of every badge, the rating bar and topshow, because the
		// holder is reused across rows of both kinds and a view left untouched would keep the
		// previous row's state.
		if (itemDataEntity.getType() == 1) {// 如果是活动
			/****************************************************************************
			 * 活动不显示商家的更多信息
			 ***************************************************************************/
			if ("1".equals(itemDataEntity.getAr())) {
				txt_is_shine.setVisibility(View.VISIBLE);
			} else {
				txt_is_shine.setVisibility(View.INVISIBLE);
			}
			// INVISIBLE still reserves the badges' space in the layout, whereas GONE on
			// img_shopType removes it.
			txt_prize1.setVisibility(View.INVISIBLE);
			txt_is_promotions.setVisibility(View.INVISIBLE);
			txt_is_discount.setVisibility(View.INVISIBLE);
			img_shopType.setVisibility(View.GONE);
			txt_title.setText(itemDataEntity.getAm());
			rb.setVisibility(View.INVISIBLE);
			
			topshow.setVisibility(View.VISIBLE);
			topshow.setText(itemDataEntity.getAo());
			
			txt_price.setText(Html.fromHtml("<font color=\"red\">￥："+itemDataEntity.getAd()+"</font>"));
			txt_cunt.setText("参与人数："+itemDataEntity.getAe());
			txt_time.setText("活动截止时间："+itemDataEntity.getAg());
			
		} else {// 假如是商家
			// getAg must hold a whole-number string here, for example "4" gives four stars; a
			// value such as "4.5", or null, makes Integer.parseInt throw NumberFormatException.
			rb.setRating(Integer.parseInt(itemDataEntity.getAg()));
			rb.setVisibility(View.VISIBLE);
			
			topshow.setVisibility(View.GONE);
			txt_title.setText(itemDataEntity.getAb());
			
			// 闪电购
			if ("1".equals(itemDataEntity.getBc())) {
				txt_is_shine.setVisibility(View.VISIBLE);
			} else {
				txt_is_shine.setVisibility(View.INVISIBLE);
			}
			
			// 第一
			if (itemDataEntity.getAi().endsWith("1")) {
				txt_prize1.setVisibility(View.VISIBLE);
			} else {
				txt_prize1.setVisibility(View.INVISIBLE);
			}
			
			// shoptype 
			if("0".equals(itemDataEntity.getAo())){
				img_shopType.setVisibility(View.GONE);
			} else if("1".equals(itemDataEntity.getAo())){
				img_shopType.setVisibility(View.VISIBLE);
				img_shopType.setImageResource(R.drawable.shop_type_jia);
			} else if("2".equals(itemDataEntity.getAo())){
				img_shopType.setVisibility(View.VISIBLE);
				img_shopType.setImageResource(R.drawable.shop_type_zhi);
			} else {
				img_shopType.setVisibility(View.GONE);
			}
			
			// 折扣
			if (itemDataEntity.getAh().endsWith("1")) {
				txt_is_promotions.setVisibility(View.VISIBLE);
				txt_is_discount.setVisibility(View.VISIBLE);
				txt_is_discount.setText(itemDataEntity.getBa()+"折");
			} else {
				txt_is_promotions.setVisibility(View.INVISIBLE);
				txt_is_discount.setVisibility(View.INVISIBLE);
			}
			
			// 人均
			txt_price.setText(itemDataEntity.getAd());
			
			
			
			// 距离
			float dist = DataUtil.getFloat(itemDataEntity.getAe(), 0);
			// Example: getAe "0.05" gives 50 metres and shows <100米. "0.5" shows 500.0米 because
			// float concatenation keeps the decimal. Exactly 0 skips the <100 case and shows 0.0米.
			// "2.3" reaches the else and shows 2.3千米.
			if (dist < 1) {
				if(dist*1000 != 0 && dist*1000 < 100){
					txt_cunt.setText("<100"+"米");
				}else{
					txt_cunt.setText((dist*1000) + "" + "米");
				}
			} else {
				txt_cunt.setText(dist + "" + "千米");
			}
			// For merchants, txt_price gets getAd as plain text, while txt_time is reused to show
			// getAf in red with the ￥ prefix.
			txt_time.setText(Html.fromHtml("<font color=\"red\">￥："+itemDataEntity.getAf()+"</font>"));
		}
		// ImageLoader
		ImageLoader.getInstance().displayImage(ConsumerHttpClientUtil.getImgActionUrl(itemDataEntity.getAc()),
				img_1,
				ImageUtils.IMAGE_LOADER_OPTIONS);
	}
}
