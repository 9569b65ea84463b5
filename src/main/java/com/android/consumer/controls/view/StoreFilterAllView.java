/*
 * Slide-in panel listing three fixed merchant filters for NearbyFragment. initView must run first:
 * it inflates the layout, builds the list adapter and fills the entries; the animation code
 * depends on the fields it sets. Tapping a row highlights it, passes a FilterEntity built from
 * that row to setFilter4 and slides the panel out. startMoveAnimation slides the content and fades
 * the backdrop together, and isMoving blocks new toggles while the slide runs.
 */
package com.android.consumer.controls.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.consumer.R;
import com.android.consumer.entity.FilterEntity;
import com.android.consumer.entity.StoreFilterDistanceEntity;
import com.android.consumer.fragment.NearbyFragment;
import com.landatro.android.adapter.ArrayListAdapter;
import com.landatro.android.util.TextViewUtil;
import com.landatro.android.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部筛选
 */
public class StoreFilterAllView extends RelativeLayout implements IFilterView, View.OnClickListener {
    /**
     * Set in initView and used to load the animations.
     */
    private Context activity;
    private LinearLayout llContent;
    private View viewFuzzy;
    private ListView lstParent;
    private ArrayListAdapter<StoreFilterDistanceEntity> adapterParent;
    private List<StoreFilterDistanceEntity> filterEntities;
    /**
     * Row to highlight; it starts at 0, so the first entry is highlighted before any tap.
     */
    private int selectIdx = 0;
    /**
     * True from the start to the end of the slide; startMoveAnimation ignores calls while it is
     * set.
     */
    private boolean isMoving = false;

    /**
     * Target state of the last accepted toggle; it changes when the toggle is requested, not when
     * the animation ends.
     */
    private boolean isShowing;
    private NearbyFragment nearbyFragment;
    public boolean isShowing() {
        return isShowing;
    }

    public StoreFilterAllView(Context context) {
        super(context);
    }

    public StoreFilterAllView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StoreFilterAllView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initView(final Activity context, final NearbyFragment nearbyFragment) {
        this.nearbyFragment = nearbyFragment;
        final View v = LayoutInflater.from(context).inflate(R.layout.dialog_filter_all, this);
        activity = context;
        lstParent = (ListView) v.findViewById(R.id.lst_parent);
        viewFuzzy = v.findViewById(R.id.view_fuzzy);
        llContent = (LinearLayout) v.findViewById(R.id.ll_content);
        // Tapping the content area hides the panel through onClick.
        llContent.setOnClickListener(this);

        filterEntities = new ArrayList<StoreFilterDistanceEntity>();

        adapterParent = new ArrayListAdapter<StoreFilterDistanceEntity>(context, R.layout.lv_item_store_filter1, filterEntities) {
            @Override
            public void fillView(ViewGroup viewGroup, View view, StoreFilterDistanceEntity storeFilterEntity, int position) {
                int txtColor;
                int color;
                // The selected row gets red text on filter_c2 and other rows black text on
                // filter_c1; the right arrow is always hidden.
                if (selectIdx == position) {
                    txtColor = R.color.red;
                    color = R.color.filter_c2;
                } else {
                    txtColor = R.color.black;
                    color = R.color.filter_c1;
                }
                ViewUtil.setViewBackgroundResource(view, R.id.ll_root, color);
                TextViewUtil.setText(view, R.id.txt_name, storeFilterEntity.getName());
                TextViewUtil.setTextColorResource(view, R.id.txt_name, txtColor);

                ViewUtil.setViewVisibility(view, R.id.img_right, View.GONE);
            }
        };
        lstParent.setAdapter(adapterParent);

        lstParent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                selectIdx = position;
                StoreFilterDistanceEntity storeFilterEntity = filterEntities.get(position);

                // 获取全部筛选

                FilterEntity filter = new FilterEntity();
                // The filter id is the entry's distance string, for example "1" for the second
                // entry, not its numeric id.
                filter.setId(storeFilterEntity.getDistance());
                filter.setName(storeFilterEntity.getName());
                nearbyFragment.setFilter4(filter);

                adapterParent.notifyDataSetChanged();
                // The panel is showing when a row is tapped, so !isShowing() is false and the
                // panel slides out.
                startMoveAnimation(!isShowing());
            }
        });
        loadData();
    }

    private void loadData() {
    	// Appends three entries with ids 0 to 2 and distance values "ALL", "1" and "0" without
    	// clearing the list, then refreshes the adapter.
    	StoreFilterDistanceEntity entity= new StoreFilterDistanceEntity();
		entity.setId(0);
		entity.setDistance("ALL");
		entity.setName("全部");
		filterEntities.add(entity);
		
		StoreFilterDistanceEntity entity1 = new StoreFilterDistanceEntity();
		entity1.setId(1);
		entity1.setDistance("1");
		entity1.setName("众享商户");
		filterEntities.add(entity1);
		
		StoreFilterDistanceEntity entity2 = new StoreFilterDistanceEntity();
		entity2.setId(2);
		entity2.setDistance("0");
		entity2.setName("一般商户");
		filterEntities.add(entity2);
		adapterParent.notifyDataSetChanged();
    }

    public void startMoveAnimation(final boolean isShowing) {
        if (!isMoving) {
            this.isShowing = isShowing;
            // Becomes visible before animating so the slide-in can be seen; hiding sets GONE only
            // when the slide ends, so the slide-out still plays.
            if (isShowing) {
                setVisibility(VISIBLE);
            }
            final Animation moveAnimation = AnimationUtils.loadAnimation(activity, isShowing ? R.anim.anim_toolkit_in : R.anim.anim_toolkit_out);
            final Animation alphaAnimation = AnimationUtils.loadAnimation(activity, isShowing ? R.anim.anim_toolkit_alpha_in : R.anim.anim_toolkit_alpha_out);
            // Only the move animation's listener controls isMoving and the final visibility; the
            // fade runs alongside it.
            moveAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isMoving = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isMoving = false;
                    if (!isShowing) {
                        setVisibility(GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            llContent.startAnimation(moveAnimation);
            viewFuzzy.startAnimation(alphaAnimation);
        }
    }

    @Override
    public void onClick(View v) {
        hideCurrView();
    }

    public void hideCurrView() {
        // Acts only when shown, passing false so the panel slides out.
        if (isShowing) {
            startMoveAnimation(!isShowing());
        }
    }
}
