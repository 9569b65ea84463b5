package com.android.consumer.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.consumer.R;
import com.android.consumer.base.ConsumerBaseActivity;
import com.android.consumer.util.IntentUtil;
import com.android.consumer.util.ToastUtil;
import com.landatro.android.util.TextViewUtil;
import com.landatro.android.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:搜索界面：输入关键字搜索商家，并列出以前搜索过的关键字（存在 prefs "search_history"）
 */
public class SearchHistoryActivity extends ConsumerBaseActivity implements View.OnClickListener {
	private static final int MAX_HISTORY = 10;
	private SharedPreferences historySp;
	private List<String> keywords = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected String getActivityTitle() {
		return "搜索";
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_search_history;
	}

	@Override
	protected void initComponents() {
		setTitleControlsInfo();
		historySp = getSharedPreferences("search_history", Context.MODE_PRIVATE);
		ViewUtil.setViewOnClickListener(this, R.id.btn_search, this);
		ViewUtil.setViewOnClickListener(this, R.id.txt_clear, this);
		ListView lst = (ListView) findViewById(R.id.lst_history);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, keywords);
		lst.setAdapter(adapter);
		lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				search(keywords.get(position));
			}
		});
	}

	@Override
	protected void loadData() {
		keywords.clear();
		try {
			JSONArray array = new JSONArray(historySp.getString("keywords", "[]"));
			for (int i = 0; i < array.length(); i++) {
				keywords.add(array.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_search) {
			search(TextViewUtil.getTextString(this, R.id.edt_search));
		} else if (v.getId() == R.id.txt_clear) {
			keywords.clear();
			saveHistory();
		}
	}

	private void search(String keyword) {
		if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.trim())) {
			ToastUtil.showToast(this, "请输入商家关键字");
			return;
		}
		keyword = keyword.trim();
		// The latest search goes first, once.
		keywords.remove(keyword);
		keywords.add(0, keyword);
		while (keywords.size() > MAX_HISTORY) {
			keywords.remove(keywords.size() - 1);
		}
		saveHistory();
		SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		IntentUtil.goSearchShopActivity(keyword, sp.getString("cityCode", "ALL"), sp.getString("positionType", ""), this);
	}

	private void saveHistory() {
		historySp.edit().putString("keywords", new JSONArray(keywords).toString()).commit();
		adapter.notifyDataSetChanged();
	}
}
