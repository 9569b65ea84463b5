/*
 * Lists every top-level shop category, each row showing its name, its image and a grid of its
 * subcategories. loadData fetches the category tree once and fills the shared entities list, which
 * the row adapter reads. Each row builds its own child list and grid adapter when it is filled,
 * and a tap on a grid cell packs that child and its parent into a FilterEntity and opens the store
 * list. Category fields are read by short JSON keys: "aa" id, "ab" name, "ac" image path, "ah"
 * children.
 */
package com.android.consumer.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.consumer.R;
import com.android.consumer.base.ConsumerBaseActivity;
import com.android.consumer.entity.FilterEntity;
import com.android.consumer.network.BaseHttpResponseHandler;
import com.android.consumer.network.ConsumerHttpClientUtil;
import com.android.consumer.util.ImageUtils;
import com.android.consumer.util.IntentUtil;
import com.landatro.android.adapter.ArrayListAdapter;
import com.landatro.android.util.TextViewUtil;
import com.landatro.javase.lang.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部分类
 */
public class CategoryActivity extends ConsumerBaseActivity {
    private static final String TAG = CategoryActivity.class.getSimpleName();

    /**
     * Backs the row adapter; it starts empty and is filled only by the loadData callback, followed
     * by notifyDataSetChanged.
     */
    private List<JSONObject> entities;
    private ListView lst;
    private ArrayListAdapter<JSONObject> adapter;

    @Override
    protected String getActivityTitle() {
        return "全部分类";
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_category;
    }

    @Override
    protected void initComponents() {
        setTitleControlsInfo();

        entities = new ArrayList<>();
        lst = (ListView) findViewById(R.id.lst);
        adapter = new ArrayListAdapter<JSONObject>(this, R.layout.lv_item_category, entities) {
            @Override
            public void fillView(ViewGroup parent, View convertView, final JSONObject category, int position) {
                // optString returns an empty string for a missing key, so a category without a
                // name or image still fills its row.
                TextViewUtil.setText(convertView, R.id.txt, category.optString("ab"));
                ImageLoader.getInstance().displayImage(ConsumerHttpClientUtil.getImgActionUrl(category.optString("ac")), (ImageView) convertView.findViewById(R.id.img), ImageUtils.IMAGE_LOADER_OPTIONS);
                // Built fresh each time the row is filled; the click listener below captures this
                // list and the row's category, so a tap always reads the children of the row it
                // was made for.
                final List<JSONObject> objects = new ArrayList<>();
                try {
                    // If the category has no "ah" object, getChildren throws, the exception is
                    // printed and the grid stays empty rather than breaking the row.
                    objects.addAll(getChildren(category));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                GridView gridView = (GridView) convertView.findViewById(R.id.gv);
                gridView.setAdapter(new ArrayListAdapter<JSONObject>(CategoryActivity.this, R.layout.gv_item_category, objects) {
                    @Override
                    public void fillView(ViewGroup parent, View convertView, JSONObject jsonObject, int position) {
                        TextViewUtil.setText(convertView, R.id.txt_category, jsonObject.optString("ab"));
                    }
                });
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        FilterEntity entity = new FilterEntity();
                        // The grid position indexes the same list the grid adapter was built from,
                        // so position 0 is the first child returned by getChildren.
                        JSONObject jsonObject = objects.get(position);
                        entity.setId(jsonObject.optString("aa"));
                        entity.setName(jsonObject.optString("ab"));
                        // The parent id comes from the outer row's category, not from the tapped
                        // child.
                        entity.setParent(category.optString("aa"));
                        IntentUtil.goStoreTypeListActivity(CategoryActivity.this, entity);
                    }
                });
            }
        };
        lst.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        // Requests the filter type tree with the fixed argument "1000"; a failed request leaves
        // the list empty.
        ConsumerHttpClientUtil.getFilterTyat("1000", new BaseHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String json, Object response) {
                try {
                    if (StringUtil.isValid(json)) {
                        JSONObject object = new JSONObject(json);
                        // The code field is compared as the string "true", so a reply without it,
                        // or with any other value, adds nothing.
                        if (object.has("code") && StringUtil.equals("true", object.getString("code"))) {
                            // Only the first element of data.tyt is used; it is an object whose
                            // values, not keys, are the categories. For {"x":{...},"y":{...}} two
                            // rows are added.
                            JSONObject categories = object.optJSONObject("data").getJSONArray("tyt").getJSONObject(0);
                            JSONArray names = categories.names();
                            for (int j = 0; j < names.length(); j++) {
                                String key = names.getString(j);
                                entities.add(categories.getJSONObject(key));
                            }
                            // Called once after every category is added, so the list redraws a
                            // single time per reply.
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {

            }
        });
    }

    /**
     * Turns the "ah" object into a list of its values, ignoring the keys. getJSONObject throws
     * when "ah" is missing, which the caller handles.
     */
    private List<JSONObject> getChildren(JSONObject category) throws JSONException {
        List<JSONObject> objects = new ArrayList<>();
        JSONObject note = category.getJSONObject("ah");
        JSONArray noteNames = note.names();
        // names() returns null for an empty JSON object, so the null check makes an empty "ah"
        // give an empty list instead of an exception.
        for (int k = 0; (noteNames != null) && (k < noteNames.length()); k++) {
            String noteKey = noteNames.getString(k);
            objects.add(note.getJSONObject(noteKey));
        }
        return objects;
    }
}
