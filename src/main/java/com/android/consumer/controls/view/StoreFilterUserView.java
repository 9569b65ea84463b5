/*
 * Shows a fixed list of seven sort options in a panel that slides over the nearby screen. initView
 * inflates the layout, builds an adapter that highlights row selectIdx, and fills the list with
 * loadData. A row tap records its index, passes a FilterEntity with that option's code and label
 * to NearbyFragment.setFilter3, and hides the panel. startMoveAnimation and hideCurrView handle
 * sliding in and out, and isMoving makes calls during a running animation do nothing.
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
 * 商家过滤：排序过滤View
 */
public class StoreFilterUserView extends RelativeLayout implements IFilterView,
        View.OnClickListener {

    private LinearLayout llContent;
    private ListView lstParent;
    private View viewFuzzy;
    private boolean isShowing;
    private Context activity;
    private NearbyFragment nearbyFragment;

    /**
     * Row the adapter highlights. It starts at 0, so the first option is marked before any tap,
     * and only taps change it.
     */
    private int selectIdx = 0;
    private ArrayListAdapter<StoreFilterDistanceEntity> adapterParent;
    /**
     * Backing list shared with adapterParent; loadData appends to it in place.
     */
    private List<StoreFilterDistanceEntity> filterEntities;

    public StoreFilterUserView(Context context) {
        super(context);

    }

    public StoreFilterUserView(Context context, AttributeSet attrs) {
        super(context, attrs);


    }

    public StoreFilterUserView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    /**
     * Must run before startMoveAnimation, which needs the activity, llContent and viewFuzzy set
     * here.
     */
    public void initView(Activity context, final NearbyFragment nearbyFragment) {
        this.nearbyFragment = nearbyFragment;
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_filter_user, this);
        this.activity = context;
        lstParent = (ListView) v.findViewById(R.id.lst_parent);
        viewFuzzy = v.findViewById(R.id.view_fuzzy);
        llContent = (LinearLayout) v.findViewById(R.id.ll_content);
        llContent.setOnClickListener(this);
        filterEntities = new ArrayList<StoreFilterDistanceEntity>();
        // Each row is drawn from selectIdx: red text on a filter_c2 background for the selected
        // row, black on filter_c1 for the rest, and the right arrow hidden on every row.
        adapterParent = new ArrayListAdapter<StoreFilterDistanceEntity>(context, R.layout.lv_item_store_filter1, filterEntities) {
            @Override
            public void fillView(ViewGroup viewGroup, View view, StoreFilterDistanceEntity storeFilterEntity, int position) {
                int txtColor = (selectIdx == position) ? R.color.red : R.color.black;
                int color = (selectIdx == position) ? R.color.filter_c2 : R.color.filter_c1;
                ViewUtil.setViewBackgroundResource(view, R.id.ll_root, color);
                TextViewUtil.setText(view,R.id.txt_name,storeFilterEntity.getName());
                TextViewUtil.setTextColorResource(view, R.id.txt_name, txtColor);
                ViewUtil.setViewVisibility(view, R.id.img_right, View.GONE);
            }
        };
        lstParent.setAdapter(adapterParent);
        lstParent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The option's distance field carries its sort code; for example, tapping row 1
                // sends id "P02" with the name "人气最高".
                selectIdx=position;
                StoreFilterDistanceEntity storeFilterEntity = filterEntities.get(position);
                FilterEntity filter = new FilterEntity();
                filter.setId(storeFilterEntity.getDistance());
                filter.setName(storeFilterEntity.getName());
                nearbyFragment.setFilter3(filter);
                // Redrawn before hiding, so the new highlight is already in place the next time
                // the panel opens.
                adapterParent.notifyDataSetChanged();
                startMoveAnimation(!isShowing());
            }
        });
        loadData();
    }

    /**
     * Appends seven options whose ids 0 to 6 equal their list positions, with codes P01 to P07 in
     * the same order.
     */
    private void loadData() {
        StoreFilterDistanceEntity entity = new StoreFilterDistanceEntity();
        entity.setId(0);
        entity.setDistance("P01");
        entity.setName("离我最近");
        filterEntities.add(entity);

        StoreFilterDistanceEntity entity1 = new StoreFilterDistanceEntity();
        entity1.setId(1);
        entity1.setDistance("P02");
        entity1.setName("人气最高");
        filterEntities.add(entity1);

        StoreFilterDistanceEntity entity2 = new StoreFilterDistanceEntity();
        entity2.setId(2);
        entity2.setDistance("P03");
        entity2.setName("评价最高");
        filterEntities.add(entity2);

        StoreFilterDistanceEntity entity3 = new StoreFilterDistanceEntity();
        entity3.setId(3);
        entity3.setDistance("P04");
        entity3.setName("环境最高");
        filterEntities.add(entity3);

        StoreFilterDistanceEntity entity4 = new StoreFilterDistanceEntity();
        entity4.setId(4);
        entity4.setDistance("P05");
        entity4.setName("服务最好");
        filterEntities.add(entity4);

        StoreFilterDistanceEntity entity5 = new StoreFilterDistanceEntity();
        entity5.setId(5);
        entity5.setDistance("P06");
        entity5.setName("人均由高到低");
        filterEntities.add(entity5);

        StoreFilterDistanceEntity entity6 = new StoreFilterDistanceEntity();
        entity6.setId(6);
        entity6.setDistance("P07");
        entity6.setName("人均由低到高");
        filterEntities.add(entity6);
        adapterParent.notifyDataSetChanged();
    }

    /**
     * 获取动画类型
     *
     * @return true, 动画正在显示；false：动画正在隐藏。
     */
    public boolean isShowing() {
        return isShowing;
    }

    /**
     * True only between onAnimationStart and onAnimationEnd of the move animation.
     */
    private boolean isMoving = false;

    /**
     * 开启过滤view的动画
     */
    public void startMoveAnimation(final boolean isShowing) {
        // Ignored during a running animation, so the recorded state matches the direction
        // onAnimationEnd acts on.
        if (isMoving) {
            return;
        }
        // The target state is recorded immediately, so isShowing() gives the direction of the
        // current or last animation, and row taps toggle with !isShowing().
        this.isShowing = isShowing;
        // Made visible before sliding in; no scrolling is needed afterwards, since the list has
        // only seven fixed rows.
        if (isShowing) {
            setVisibility(View.VISIBLE);
        }
        Animation moveAnimation = AnimationUtils.loadAnimation(activity, isShowing ?
                R.anim.anim_toolkit_in : R.anim.anim_toolkit_out);
        final Animation alphaAnimation = AnimationUtils.loadAnimation(activity, isShowing ?
                R.anim.anim_toolkit_alpha_in : R.anim.anim_toolkit_alpha_out);

        moveAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isMoving = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isMoving = false;
                // GONE is set only after sliding out, so the panel stays drawn for the whole exit
                // animation.
                if (!isShowing) {
                    setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        llContent.startAnimation(moveAnimation);
        viewFuzzy.startAnimation(alphaAnimation);
    }

    @Override
    public void onClick(View v) {
        // Clicks on llContent arrive here.
        hideCurrView();
    }

    /**
     * 隐藏过滤栏
     */
    public void hideCurrView() {
        // Guarded so that a click while hidden cannot start a show.
        if (isShowing) {
            startMoveAnimation(!isShowing());
        }
    }
}
