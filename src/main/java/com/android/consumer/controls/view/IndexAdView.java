/*
 * Shows a self-advancing advertisement carousel: a ViewPager fed by a CommonPagerAdapter, with an
 * icon indicator under it. A single Runnable posted on this view moves to the next page every 3000
 * ms and wraps to the first page. Attaching to or detaching from the window, and changes of
 * visibility, start and stop that Runnable. notifyData swaps the page list, hides the whole view
 * when the list is empty and shows the indicator only for more than one page. The view starts with
 * three empty AdModel entries, each shown as a placeholder image.
 */
package com.android.consumer.controls.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.consumer.R;
import com.android.consumer.adapter.CommonPagerAdapter;
import com.android.consumer.entity.AdModel;
import com.common.android.lib.controls.view.indicator.IconPageIndicator;
import com.common.android.lib.controls.view.indicator.IconPagerAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class IndexAdView extends RelativeLayout {
	private static final String TAG = IndexAdView.class.getSimpleName();
	/**
	 * Delay in milliseconds between automatic advances; a page selection also restarts this delay.
	 */
	private final int PAGE_SROLL_SPEED = 3000;//轮播时间
	private ViewPager mViewPager;
	private IconPageIndicator mIndicator;
	private DisplayImageOptions mOptions;

	private MyCommonPagerAdapter<AdModel> pagerAdapter;
	private boolean isShowYouDao = true;
	private OnViewStatusChangeListener mOnViewStatusChangeListener;
	
	public IndexAdView(Context context) {
		super(context);
		init(context);
	}

	public IndexAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Passing this layout as the root with attachToRoot set to true adds the inflated content
		// here and returns this layout itself.
		final View view = LayoutInflater.from(getContext().getApplicationContext()).inflate(R.layout.view_index_ad, this, true);
		mViewPager = (ViewPager) view.findViewById(R.id.ad_viewpager);
		mIndicator = (IconPageIndicator) view.findViewById(R.id.ad_indicator);
		
		pagerAdapter = new MyCommonPagerAdapter<>(LayoutInflater.from(getContext().getApplicationContext()), new CommonPagerAdapter.ViewCreator<AdModel>() {

			@Override
			public View createView(LayoutInflater inflater, int position, final AdModel adModel) {
				// Each page is a new CENTER_CROP ImageView that fills the width and shows the
				// default ad drawable.
				final ImageView imageView = new ImageView(getContext());
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				imageView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
					
				});
				imageView.setImageResource(R.drawable.ic_index_ad_default); 
				return imageView;
			}

			@Override
			public void updateView(View view, int position, AdModel adModel) {
				
				
			}

			@Override
			public void releaseView(View view, AdModel adModel) {
				// Looks for a bitmap only when the page is an ImageView backed by a
				// BitmapDrawable; otherwise bitmap stays null and nothing is cleared.
				Bitmap bitmap = null;
				if (view instanceof ImageView) {
					Drawable d = ((ImageView)view).getDrawable();
					if (d instanceof BitmapDrawable) {
						bitmap = ((BitmapDrawable)d).getBitmap();
					}
				}
				if (bitmap != null && !bitmap.isRecycled() ) {
					// The placeholder's bitmap is shared through the resource cache with the other
					// pages, so the released page only lets go of it.
					((ImageView)view).setImageDrawable(null);
				}
			}
		});
		mViewPager.setAdapter(pagerAdapter);
		mIndicator.setViewPager(mViewPager);
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Restarts the countdown on every selection, whether swiped or automatic, so a
				// swipe gets a full interval; the null check covers selections made before
				// startAutoRoll has created the Runnable.
				if (autoRollRunnable != null) {
					callAdAutoRoll(autoRollRunnable, PAGE_SROLL_SPEED);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// With three entries, notifyData shows the view and, since 3 > 1, the indicator too.
		List<AdModel> entities = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			entities.add(new AdModel());
		}
		notifyData(entities);
	}

	@Override
	protected void onAttachedToWindow() {
		// Starting the roll on attach and removing it on detach keeps the Runnable from staying
		// posted on a view outside the window.
		super.onAttachedToWindow();
		Log.i("AAAAAAAAAAAAAAAAAAA","onAttachedToWindow");
		startAutoRoll();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Log.i("AAAAAAAAAAAAAAAAAAA","onDetachedFromWindow");
		stopAutoRoll();
	}

	private void loadData() {

	}

	/**
	 * An empty or null list goes through the overridden setVisibility, which also stops the roll;
	 * a single item shows the pages but hides the indicator.
	 */
	public void notifyData(List<AdModel> dataList) {
		if (dataList == null || dataList.isEmpty()) {
			setVisibility(GONE);
		} else {
			setVisibility(VISIBLE);
			pagerAdapter.update(dataList);
			if (dataList.size() > 1) {
				mIndicator.setVisibility(VISIBLE);
				mIndicator.notifyDataSetChanged();
			} else {
				mIndicator.setVisibility(GONE);
			}
		}
		isShowYouDao = true;
	}
	
	/**
	 * LianLianAD is a type variable here, not a class; every indicator slot uses the same
	 * circle_indicator icon.
	 */
	public class MyCommonPagerAdapter<LianLianAD> extends CommonPagerAdapter<LianLianAD> implements IconPagerAdapter {

		public MyCommonPagerAdapter(LayoutInflater inf,
				com.android.consumer.adapter.CommonPagerAdapter.ViewCreator<LianLianAD> creator) {
			super(inf, creator);
		}

		@Override
		public int getIconResId(int index) {
			return R.drawable.circle_indicator;
		}
		
	}
	
	@Override
	public void setVisibility(int visibility) {
		// Acts only on a change of state, checked before super.setVisibility while getVisibility
		// still returns the old value: hidden to visible starts the roll and calls onShow, visible
		// to anything else stops it and calls onHide.
		if (visibility == View.VISIBLE) {
			if (getVisibility() != View.VISIBLE) {
				startAutoRoll();
				if (mOnViewStatusChangeListener != null) {
					mOnViewStatusChangeListener.onShow(this);
				}
			}
		} else {
			if (getVisibility() == View.VISIBLE) {
				stopAutoRoll();
				if (mOnViewStatusChangeListener != null) {
					mOnViewStatusChangeListener.onHide(this);
				}
			}
		}
		super.setVisibility(visibility);
	}

	/**
	 * Created lazily and then reused, so removeCallbacks can always find the pending post.
	 */
	private Runnable autoRollRunnable;

	private void startAutoRoll() {
		if (autoRollRunnable == null) {
			autoRollRunnable = new Runnable() {

				@Override
				public void run() {
					// With 3 pages, item 2 becomes 3, which is not below the count of 3, so it
					// wraps to item 0; it reposts only while visible, so hiding ends the chain.
					if (getVisibility() == View.VISIBLE) {
						int position = mViewPager.getCurrentItem();
						position++;
						if (position < pagerAdapter.getCount()) {
							mViewPager.setCurrentItem(position);
						} else {
							mViewPager.setCurrentItem(0);
						}
						callAdAutoRoll(autoRollRunnable, PAGE_SROLL_SPEED);
					}
				}
			};
		}
		callAdAutoRoll(autoRollRunnable, PAGE_SROLL_SPEED);
	}

	private void callAdAutoRoll(Runnable action, long delayMillis) {
		// Removing before posting keeps at most one pending advance, even though attach,
		// visibility changes, page selection and the Runnable itself all call this.
		IndexAdView.this.removeCallbacks(action);
		IndexAdView.this.postDelayed(action, delayMillis);
	}

	private void stopAutoRoll() {
		IndexAdView.this.removeCallbacks(autoRollRunnable);
	}
	
	public void setOnViewStatusChangeListener(OnViewStatusChangeListener onViewStatusChangeListener){
		this.mOnViewStatusChangeListener = onViewStatusChangeListener;
	}
	
	public interface OnViewStatusChangeListener{
		void onShow(View v);
		void onHide(View v);
	}
	
	public interface OnAdItemClickListener{
		void onItemClick(int position);
	}
}
