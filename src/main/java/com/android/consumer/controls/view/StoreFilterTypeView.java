/*
 * Shows a two-level category picker that slides over the nearby screen: a parent list of
 * categories fetched through ConsumerHttpClientUtil.getFilterTyat, and a child list of the chosen
 * parent's sub-entries. initView must run first to inflate the layout and build both adapters.
 * loadData then fills parentEntities and, when NearbyFragment already holds a category filter,
 * preselects its parent and child through loadChildren. A child tap writes a FilterEntity back
 * with setFilter1, copies its label into the activity's txt_filter1 view and hides the panel.
 * startMoveAnimation and hideCurrView slide the panel in and out, with isMoving blocking
 * overlapping animations.
 */
package com.android.consumer.controls.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.consumer.R;
import com.android.consumer.adapter.StoreFilterDistanceAdapter;
import com.android.consumer.base.JsonComparator;
import com.android.consumer.entity.FilterEntity;
import com.android.consumer.fragment.NearbyFragment;
import com.android.consumer.holder.StoreFilterDistanceHolder;
import com.android.consumer.network.BaseHttpResponseHandler;
import com.android.consumer.network.ConsumerHttpClientUtil;
import com.landatro.javase.lang.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 *商家模糊查询：分类过滤View
 */
public class StoreFilterTypeView extends RelativeLayout implements IFilterView, View.OnClickListener{

    /**
     * Sliding panel that holds both lists; it receives the move animation, and its click listener
     * hides the whole view.
     */
    private LinearLayout llContent;
    private ListView lstParent, lstChild;
    /**
     * Backing lists shared with the two adapters. They are only cleared and refilled in place,
     * never reassigned after initView, so notifyDataSetChanged is enough to show new contents.
     */
    private List<JSONObject> parentEntities, childEntities;
    private StoreFilterDistanceAdapter adapterParent, adapterChild;
    /**
     * Backdrop that fades with the alpha animation while llContent slides.
     */
    private View viewFuzzy;
    /**
     * Context for loading animations; initView also casts it to Activity for the adapters.
     */
    private Context activity;
    private boolean isFromCategory;
    /**
     * Target state of the last accepted animation, set when that animation is requested rather
     * than when it finishes.
     */
    private boolean isShowing;
    /**
     * Source and sink of the current category filter, through getFilter1 and setFilter1.
     */
    private NearbyFragment nearbyFragment;
    private String cityCode = "";

    public StoreFilterTypeView(Context context) {
        super(context);
    }

    public StoreFilterTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StoreFilterTypeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressLint("NewApi")
    public void initView(final Context context, final NearbyFragment nearbyFragment, boolean isFromCategory) {
        this.activity = context;
        this.nearbyFragment = nearbyFragment;
        this.isFromCategory = isFromCategory;
        // Inflating with this as the root attaches the layout's children directly to this
        // RelativeLayout.
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_filter_type, this);
        lstParent = (ListView) v.findViewById(R.id.lst_parent);
        lstChild = (ListView) v.findViewById(R.id.lst_child);
        viewFuzzy = v.findViewById(R.id.view_fuzzy);
        llContent = (LinearLayout) v.findViewById(R.id.ll_content);

        parentEntities = new ArrayList<JSONObject>();
        childEntities = new ArrayList<JSONObject>();

        adapterParent = new StoreFilterDistanceAdapter(parentEntities, (Activity) context);

        // Child rows show "ab" as their text, hide the right arrow and keep the row root in the
        // selected state. Only the text of the row at selectIndex is marked selected.
        adapterChild = new StoreFilterDistanceAdapter(childEntities, (Activity) context) {
            @Override
            public void setItemData(StoreFilterDistanceHolder storeFilterDistanceHolder, int position,
                                    JSONObject itemData) {
                storeFilterDistanceHolder.getTxt_name().setText(itemData.optString("ab", ""));
                storeFilterDistanceHolder.getImg_right().setVisibility(View.GONE);
                storeFilterDistanceHolder.getLl_root().setSelected(true);
                if (selectIndex == position) {
                    storeFilterDistanceHolder.getTxt_name().setSelected(true);
                } else {
                    storeFilterDistanceHolder.getTxt_name().setSelected(false);
                }
            }
        };

        lstParent.setAdapter(adapterParent);
        lstChild.setAdapter(adapterChild);


        lstParent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                adapterParent.setSelectIndex(position);
                // Choosing a parent clears the child highlight until a child is picked. loadChildren
                // below may set it again to the row matching the current filter.
                adapterChild.setSelectIndex(-1);

                try {
                    // Row 0 is the synthetic "全部" entry. Its "ah" is an empty string rather than
                    // an object, so loadChildren would throw on it. A single "全部分类" child is built here
                    // instead.
                    if (position == 0) {
                        //顶端类别
                        childEntities.clear();
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("aa", "");
                        jsonObj.put("ab", "全部分类");
                        jsonObj.put("ac", "");
                        jsonObj.put("ad", "");
                        jsonObj.put("ae", "");
                        jsonObj.put("af", "");
                        jsonObj.put("ag", "");
                        jsonObj.put("ah", "");
                        childEntities.add(jsonObj);
                        adapterChild.notifyDataSetChanged();

                    } else {
                        //子类别
                        loadChildren(parentEntities.get(position));
                        adapterChild.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Redrawn outside the try, so the new parent highlight shows even when loading the
                // children fails.
                adapterParent.notifyDataSetChanged();
            }
        });

        lstChild.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                adapterChild.setSelectIndex(position);
                adapterChild.notifyDataSetChanged();
                try {
                    //某个子目录
                    if (adapterParent.getSelectIndex() == 0 && position==0) {
                        //全部分类
                        FilterEntity filterEntity = new FilterEntity();
                        filterEntity.setId("ALL");
                        filterEntity.setName("全部分类");
                        filterEntity.setParent("ALL");
                        nearbyFragment.setFilter1(filterEntity);

                        TextView tv = (TextView) nearbyFragment.getActivity().findViewById(R.id.txt_filter1);
                        tv.setText("全部分类");
                        // Rows are only clickable while the panel is shown, so in practice this
                        // hides the panel.
                        startMoveAnimation(!isShowing());
                    } else {
                        //常规分类
                        JSONObject parent = parentEntities.get(adapterParent.getSelectIndex());
                        JSONObject child = childEntities.get(position);
                        FilterEntity filterEntity = new FilterEntity();
                        filterEntity.setId(child.getString("aa"));
                        filterEntity.setName(child.getString("ab"));
                        filterEntity.setParent(parent.getString("aa"));
                        nearbyFragment.setFilter1(filterEntity);

                        TextView tv = (TextView) nearbyFragment.getActivity().findViewById(R.id.txt_filter1);
                        tv.setText(child.getString("ab"));
                        startMoveAnimation(!isShowing());
                    }



                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        llContent.setOnClickListener(this);
    }

    public void loadData() {
        // Requests the categories with key "1000". The response must have "code" equal to "true"
        // and an object at data.tyt[0] whose keys map to parent category objects.
        ConsumerHttpClientUtil.getFilterTyat("1000", new BaseHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String json, Object extra) {
                try {
                    if (StringUtil.isValid(json)) {
                        JSONObject root = new JSONObject(json);
                        if (root.has("code") &&
                                StringUtil.equals("true", root.getString("code"))) {
                            // optJSONObject returns null when "data" is absent; the resulting
                            // NullPointerException is caught by the outer catch, which leaves the
                            // lists untouched. Only the first element of "tyt" is read.
                            JSONObject categories = root.optJSONObject("data").getJSONArray("tyt").getJSONObject(0);
                            JSONArray names = categories.names();
                            // JSONObject gives no fixed key order, so the keys are sorted to get a
                            // stable list; sortKeys also drops the "1000" key.
                            names = sortKeys(names);

                            FilterEntity currentFilter = nearbyFragment.getFilter1();
                            parentEntities.clear();
                            //全部
                            JSONObject allObj = new JSONObject();
                            allObj.put("aa", "ALL");
                            allObj.put("ab", "全部");
                            allObj.put("ac", "");
                            allObj.put("ad", "");
                            allObj.put("ae", "");
                            allObj.put("af", "");
                            allObj.put("ag", "");
                            allObj.put("ah", "");
                            parentEntities.add(allObj);

                            // j indexes the sorted keys while row 0 is already taken, hence
                            // selectIndex j + 1: for example, the third key (j = 2) is list row 3.
                            for (int j = 0; j < names.length(); j++) {
                                String key = names.getString(j);
                                JSONObject category = categories.getJSONObject(key);
                                parentEntities.add(category);
                                try {
                                    // With a current filter, the parent whose "aa" equals the
                                    // filter's parent is preselected and its children are loaded,
                                    // which also preselects the matching child. If getParent()
                                    // returns null, the NullPointerException is caught per
                                    // category, and that category stays in the list but
                                    // unselected.
                                    if (currentFilter != null) {
                                        if (currentFilter.getParent().equals(category.optString("aa"))) {
                                            adapterParent.setSelectIndex(j + 1);
                                            loadChildren(category);
                                            adapterChild.notifyDataSetChanged();
                                        }
                                    } else {
                                        // Without a filter, the child list is seeded once, on the
                                        // first category, with the same single "全部分类" row that a
                                        // click on parent row 0 builds.
                                        if (j == 0) {
                                            //顶端类别
                                            childEntities.clear();
                                            JSONObject jsonObj = new JSONObject();
                                            jsonObj.put("aa", "");
                                            jsonObj.put("ab", "全部分类");
                                            jsonObj.put("ac", "");
                                            jsonObj.put("ad", "");
                                            jsonObj.put("ae", "");
                                            jsonObj.put("af", "");
                                            jsonObj.put("ag", "");
                                            jsonObj.put("ah", "");
                                            childEntities.add(jsonObj);
                                            adapterChild.notifyDataSetChanged();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            adapterParent.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String content, Object extra) {

            }
        });
    }

    /**
     * Returns a new array of the keys in input, minus "1000", ordered by JsonComparator. For
     * example, three keys including "1000" give a two-element result. Null input gives null, which
     * loadChildren treats as having no children. Each element must be a String, or the cast throws
     * ClassCastException.
     */
    public JSONArray sortKeys(JSONArray input) throws Exception {
        if (input != null) {
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < input.length(); i++) {
                String key = (String) input.get(i);
                if (!"1000".equals(key)) {
                    list.add(key);
                }
            }
            Collections.sort(list, new JsonComparator());
            JSONArray sorted = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                sorted.put(list.get(i));
            }
            return sorted;
        } else {
            return null;
        }
    }

    /**
     * Returns the live parent list, including the synthetic row 0.
     */
    public List<JSONObject> getEntities() {
        return parentEntities;
    }

    /**
     * Requires "ah" to be a JSON object and "ab" a String. An empty "ah" gives null names, and the
     * list is then only the "所有" row.
     */
    private void loadChildren(JSONObject parent) throws Exception {
        JSONObject children = parent.getJSONObject("ah");
        String name = (String) parent.get("ab");

        JSONArray childKeys = children.names();
        childKeys = sortKeys(childKeys);
        // Cleared only after "ah" and "ab" were read successfully, so a malformed parent leaves
        // the previous child list in place.
        childEntities.clear();

        //所有
        JSONObject allObj = new JSONObject();
        // This row takes index 0, so a child at sorted position k lands at row k + 1; that is why
        // a match below selects k + 1.
        allObj.put("aa", "ALL");
        allObj.put("ab", "所有" + name);
        allObj.put("ac", "");
        allObj.put("ad", "");
        allObj.put("ae", "");
        allObj.put("af", "");
        allObj.put("ag", "");
        allObj.put("ah", "");
        childEntities.add(allObj);

        FilterEntity currentFilter = nearbyFragment.getFilter1();


        for (int k = 0; childKeys != null && k < childKeys.length(); k++) {
            String childKey = childKeys.getString(k);
            JSONObject child = children.getJSONObject(childKey);
            childEntities.add(child);
            // The child selection is set only on a match; otherwise selectIndex keeps its prior
            // value, for example -1 after a parent click.
            if (currentFilter != null) {
                String id = currentFilter.getId();
                if (id != null && child.optString("aa").equals(id)) {
                    adapterChild.setSelectIndex(k + 1);
                }
            }
        }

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
     * Set only between onAnimationStart and onAnimationEnd. Calls made in that window are ignored.
     */
    private boolean isMoving = false;

    /**
     * 开启过滤view的动画
     */
    public void startMoveAnimation(final boolean isShowing) {
        // A call made while the panel moves is ignored, so the recorded state always matches the
        // direction of the animation running.
        if (isMoving) {
            return;
        }
        // Recorded before the animation runs, so isShowing() reports the target state during it;
        // callers pass !isShowing() to toggle.
        this.isShowing = isShowing;
        // Made visible before sliding in so the animation is drawn, while hiding sets GONE only
        // after the slide-out ends.
        if (isShowing) {
            setVisibility(View.VISIBLE);
        }
        Animation moveAnimation = AnimationUtils.loadAnimation(activity, isShowing ?
                R.anim.anim_toolkit_in : R.anim.anim_toolkit_out);
        final Animation alphaAnimation = AnimationUtils.loadAnimation(activity, isShowing ?
                R.anim.anim_toolkit_alpha_in : R.anim.anim_toolkit_alpha_out);

        // Only the move animation has a listener, so isMoving and visibility follow its timing,
        // not the fade's.
        moveAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isMoving = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isMoving = false;
                if (!isShowing) {
                    setVisibility(View.GONE);
                } else {
                    // After sliding in, both lists scroll to their highlighted rows, so a
                    // preselected filter is in view.
                    lstParent.smoothScrollToPosition(adapterParent.getSelectIndex());
                    lstChild.smoothScrollToPosition(adapterChild.getSelectIndex());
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
        // Does nothing when already hidden, so a click never starts a show.
        if (isShowing) {
            startMoveAnimation(!isShowing());
        }
    }
}
