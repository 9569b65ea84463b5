/*
 * Shows a searchable, letter-indexed list of cities and saves the one the user picks. loadData
 * fetches the list, gives each city a one-letter sortKey on a worker thread, sorts it with
 * PinyinComparator, then posts the result to the UI thread. The anonymous SectionIndexer maps
 * between list positions and the 28 sections in alphabet; the scroll listener and the touch-driven
 * index bar both use it. Meanwhile a location client reports the device's city, which can be
 * picked from the location row. Each pick writes cityCode and positionType to the "config"
 * preferences, broadcasts a city-changed intent, and then either opens the main screen or
 * finishes.
 */
package com.android.consumer.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.consumer.R;
import com.android.consumer.adapter.CityIndexerAdapter;
import com.android.consumer.base.ConsumerBaseActivity;
import com.android.consumer.common.Global;
import com.android.consumer.entity.CityEntity;
import com.android.consumer.network.BaseHttpResponseHandler;
import com.android.consumer.network.ConsumerHttpClientUtil;
import com.android.consumer.util.IntentUtil;
import com.android.consumer.util.JSONUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * @Description：选择城市列表页面
 */
public class CityListActivity extends ConsumerBaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ListView contactsListView;
	private CityIndexerAdapter adapter;
	private SectionIndexer indexer;
	private RelativeLayout sectionToastLayout;
	private TextView title;
	private TextView sectionToastText;
	private Button alphabetButton;

	/**
	 * Full list from the server. Search results are shown through the adapter, but this list is
	 * kept so the full list can be restored.
	 */
	private List<CityEntity> cityEntities = new ArrayList<CityEntity>();
	/**
	 * 28 section symbols. A section number is an index into this string: '@' is 0, 'A' is 1, 'Z'
	 * is 26 and '#' is 27.
	 */
	private String alphabet = "@ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

	private InputMethodManager imm;
	private TextView tv_cancle;
	private EditText et_search;
	private ImageView img_search;

	private LinearLayout ll_empty;
	private TextView tv_tip;
	private RelativeLayout rl_data;
	private LinearLayout titleLayout;
	private TextView txtLocation;
	private LinearLayout llLocation;

	private View back;

	private TextView tv_title;

	/**
	 * First set from the location fix. loadData replaces it with the server's entity whose name
	 * matches the located city name.
	 */
	private CityEntity locationCity;
	/**
	 * Located city name. loadData compares it with each city's getAb().
	 */
	private String cityString;
	private BDLocation location;

	public LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;

	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private Intent intentCityChanged;
	/**
	 * City code from the location fix. onItemClick compares it with the picked city's getAa() to
	 * choose positionType.
	 */
	private String cityCode;

	/**
	 * Sorts cities by sortKey. Equal keys are equal, '@' keys go before all others and '#' keys
	 * after; other keys compare as plain strings.
	 */
	class PinyinComparator implements Comparator<CityEntity> {

		@Override
		public int compare(CityEntity o1, CityEntity o2) {
			/**
			 * 按照拼音进行排序
			 */
			if (o1.sortKey.equals(o2.sortKey)) {
				return 0;
			} else if ("@".equals(o1.sortKey) || "#".equals(o2.sortKey)) {
				return -1;
			} else if ("#".equals(o1.sortKey) || "@".equals(o2.sortKey)) {
				return 1;
			} else {
				return o1.sortKey.compareTo(o2.sortKey);
			}
		}

	}

	/**
	 * Starts at -1 so the first onScroll call always sets the section title.
	 */
	private int lastFirstVisibleItem = -1;

	/**
	 * Created with the activity on the UI thread, so posted runnables can update views.
	 */
	private Handler handler = new Handler();
	/**
	 * Read from the "from" extra. When true, a pick opens the main screen instead of just
	 * finishing.
	 */
	boolean isFromWelcome = false;

	@Override
	protected String getActivityTitle() {
		return "选择城市";
	}

	@Override
	protected int getContentLayoutId() {
		// The indexer is built here, before initComponents, so it is ready to pass to the adapter.
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		indexer = new SectionIndexer() {

			@Override
			public Object[] getSections() {
				return null;
			}

			/**
			 * 获取字母的第一个位置
			 * 
			 */
			@Override
			public int getPositionForSection(int section) {
				// Returns the index of the first city shown whose sortKey starts with the section
				// letter. Returns -1 when the section is past 27 or no city has that letter.
				int position = -1;
				if (section <= 27) {
					char c = alphabet.charAt(section);
					for (int i = 0; i < adapter.getCount(); i++) {
						if (c == adapter.getItem(i).sortKey.charAt(0)) {
							position = i;
							break;
						}
					}
				}
				return position;
			}

			/**
			 * 获取列表当前的首字母是什么
			 * 
			 */
			@Override
			public int getSectionForPosition(int position) {
				// Maps a position to the index of its sortKey's first letter in alphabet, for
				// example "C" gives 3. It returns -1 if that letter is not in alphabet.
				CityEntity contactEntity = adapter.getItem(position);
				char c = contactEntity.sortKey.charAt(0);
				return alphabet.indexOf(c);
			}

		};
		return R.layout.activity_city_list;
	}

	@Override
	protected void initIntent() {
		isFromWelcome = getIntent().getBooleanExtra("from", false);
	}

	@Override
	protected void initComponents() {
		// Broadcast after every city pick so that listeners can reload for the new city.
		intentCityChanged = new Intent("com.android.consumer.fragment.cityChanged");
		sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		editor = sp.edit();
		llLocation = (LinearLayout) findViewById(R.id.ll_location);
		titleLayout = (LinearLayout) findViewById(R.id.title_layout);
		sectionToastLayout = (RelativeLayout) findViewById(R.id.section_toast_layout);
		title = (TextView) findViewById(R.id.title);
		sectionToastText = (TextView) findViewById(R.id.section_toast_text);
		alphabetButton = (Button) findViewById(R.id.alphabetButton);
		contactsListView = (ListView) findViewById(R.id.contacts_list_view);
		adapter = new CityIndexerAdapter(this);
		adapter.setIndexer(indexer);
		contactsListView.setAdapter(adapter);
		contactsListView.setOnItemClickListener(this);
		tv_title = (TextView) findViewById(R.id.title_bar_title_txt);
		tv_title.setText("选择城市");
		back = findViewById(R.id.title_bar_left_layout);
		back.setOnClickListener(this);
		tv_cancle = (TextView) findViewById(R.id.tv_cancle);
		tv_cancle.setOnClickListener(this);
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.setOnClickListener(this);
		// The application context is used, so the client does not hold this activity. onDestroy
		// stops the client.
		mLocationClient = new LocationClient(getApplicationContext());
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();

		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fix every 1000 ms, but the listener keeps only the first one with a city.
		option.setScanSpan(1000);
		option.setAddrType("all");
		mLocationClient.setLocOption(option);
		mLocationClient.start();

		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs a search after every edit, including when the field is cleared, which
				// restores the full list.
				doSearch();
			}
		});
		img_search = (ImageView) findViewById(R.id.img_search);
		img_search.setOnClickListener(this);
		ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
		rl_data = (RelativeLayout) findViewById(R.id.rl_data);
		ll_empty.setVisibility(View.GONE);
		tv_tip = (TextView) findViewById(R.id.tv_tip);
		txtLocation = (TextView) findViewById(R.id.txt_location);
		txtLocation.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		showProgressDialog("", "正在加载列表…");
		ConsumerHttpClientUtil.getCityList(new BaseHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
					Object response) {
				// Cleared before parsing. If parsing throws, the list stays empty and the "没有数据"
				// panel is shown.
				cityEntities.clear();
				try {
					cityEntities.addAll(JSONUtil.parseArray(CityEntity.class,
							rawJsonResponse, "cyt"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The sortKey work and the sort run off the UI thread. The adapter is touched only
				// inside handler.post.
				new Thread(new Runnable() {

					@Override
					public void run() {
						for (CityEntity cityEntity : cityEntities) {
							// The sortKey is the upper-case first letter of the name. Lower case
							// is shifted by 32, for example 'b' (98) becomes 'B' (66). A Chinese
							// character takes the first letter of its first pinyin reading. A
							// character with no pinyin gets "#".
							char c = cityEntity.getAb().charAt(0);
							if (c <= 'z' && c >= 'a') {
								/**
								 * 将小写字母转换成大写
								 * */
								cityEntity.sortKey = ((char) (c - 32)) + "";
							} else if (c >= 'A' && c <= 'Z') {
								cityEntity.sortKey = c + "";
							} else {
								String[] pingyin = PinyinHelper.toHanyuPinyinStringArray(c);
								if (pingyin != null && pingyin.length > 0) {
									char pinyinChar = pingyin[0].charAt(0);
									if (pinyinChar <= 'z' && pinyinChar >= 'a') {
										/**
										 * 将小写字母转换成大写
										 * */
										cityEntity.sortKey = ((char) (pinyinChar - 32)) + "";
									} else if (pinyinChar >= 'A' && pinyinChar <= 'Z') {
										cityEntity.sortKey = pinyinChar + "";
									}
								} else {
									cityEntity.sortKey = "#";
								}
							}
							// Swaps the located placeholder for the list's own entity with the
							// same name, so the location row saves the server's entity.
							if (cityEntity.getAb().equals(cityString)) {
								locationCity = cityEntity;
							}
						}

						// Must run after every sortKey is set, because the comparator reads
						// sortKey.
						Collections.sort(cityEntities, new PinyinComparator());
						handler.post(new Runnable() {

							@Override
							public void run() {
								dismissProgressDialog();
								adapter.setDataList(cityEntities);
								adapter.notifyDataSetChanged();
								if (cityEntities.size() > 0) {
									// Scroll and index-bar listeners need a non-empty list,
									// because the indexer reads the adapter's item at a position.
									setupContactsListView();
									setAlpabetListener();
									rl_data.setVisibility(View.VISIBLE);
									ll_empty.setVisibility(View.GONE);
								} else {
									rl_data.setVisibility(View.GONE);
									ll_empty.setVisibility(View.VISIBLE);
									tv_tip.setText("没有数据");
								}
							}
						});
					}
				}).start();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					String rawJsonData, Object errorResponse) {
				dismissProgressDialog();
				rl_data.setVisibility(View.GONE);
				ll_empty.setVisibility(View.VISIBLE);
				tv_tip.setText("没有城市数据");
			}
		});
	}

	private void setupContactsListView() {

		contactsListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {

				// Finds the section of the top row and where the next section starts.
				int section = indexer.getSectionForPosition(firstVisibleItem);
				int nextSecPosition = indexer.getPositionForSection(section + 1);

				// The title is updated only when the top row changes. A '@' section is shown with
				// the word "城市" instead of the symbol.
				if (firstVisibleItem != lastFirstVisibleItem) {
					char letter = alphabet.charAt(section);
					String sectionTitle;
					if (letter == '@') {
						sectionTitle = "城市";
					} else {
						sectionTitle = String.valueOf(letter);
					}
					title.setText(sectionTitle);
				}

				if (nextSecPosition == firstVisibleItem + 1) {
					view.getChildAt(0);
				}

				lastFirstVisibleItem = firstVisibleItem;
			}
		});

	}

	private void setAlpabetListener() {

		alphabetButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				float height = alphabetButton.getHeight();
				float y = event.getY();
				// The constant is 1/28, so the button's height is split into 28 equal bands, one
				// per symbol in alphabet. For example, with height 560 and y 110, the result is
				// 110/560*28 = 5.5, which truncates to 5, giving 'E'. Touches above or below the
				// button are clamped to sections 0 and 27.
				int section = (int) (y / height / 0.035714287F);
				if (section < 0) {
					section = 0;
				} else if (section > 27) {
					section = 27;
				}
				String letter = String.valueOf(alphabet.charAt(section));
				// The position is -1 when no city has this letter.
				int position = indexer.getPositionForSection(section);
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					alphabetButton.setBackgroundResource(R.drawable.bg_a_z_click);
					sectionToastLayout.setVisibility(View.VISIBLE);
					sectionToastText.setText(letter);
					contactsListView.setSelection(position);
					break;
				case MotionEvent.ACTION_MOVE:
					sectionToastText.setText(letter);
					contactsListView.setSelection(position);
					break;
				// Any action other than down or move, such as up or cancel, restores the button
				// and hides the letter toast.
				default:
					alphabetButton.setBackgroundResource(R.drawable.bg_a_z);
					sectionToastLayout.setVisibility(View.GONE);
					break;
				}
				// Returns true to consume the whole gesture, so move and up events keep arriving.
				return true;
			}
		});

	}

	/**
	 * 根据城市名称查询城市列表
	 * 
	 * @param name
	 * @return
	 */
	private List<CityEntity> queryCitiesByName(String name) {
		List<CityEntity> list = new ArrayList<CityEntity>();
		for (CityEntity cityEntity : cityEntities) {
			// Substring match on the city name, for example "州" matches every name that contains
			// it.
			if (cityEntity.getAb().contains(name)) {
				list.add(cityEntity);
			}
		}
		return list;
	}

	private void doSearch() {
		final String searchTxt = et_search.getText().toString();
		// Whitespace-only input counts as empty and shows the full list again without a search.
		if (!"".equals(searchTxt.trim())) {
			showProgressDialog("", "数据查询中...");

			final List<CityEntity> contacts = queryCitiesByName(searchTxt);
			// Computes sortKeys with the same rules as loadData, so search results sort and index
			// the same way.
			for (CityEntity contact : contacts) {
				char c = contact.getAb().charAt(0);
				if (c <= 'z' && c >= 'a') {
					/**
					 * 将小写字母转换成大写
					 * */
					contact.sortKey = ((char) (c - 32)) + "";
				} else if (c >= 'A' && c <= 'Z') {
					contact.sortKey = c + "";
				} else {
					String[] pingyin = PinyinHelper.toHanyuPinyinStringArray(c);
					if (pingyin != null && pingyin.length > 0) {
						char pinyinChar = pingyin[0].charAt(0);
						if (pinyinChar <= 'z' && pinyinChar >= 'a') {
							/**
							 * 将小写字母转换成大写
							 * */
							contact.sortKey = ((char) (pinyinChar - 32)) + "";
						} else if (pinyinChar >= 'A' && pinyinChar <= 'Z') {
							contact.sortKey = pinyinChar + "";
						}
					} else {
						contact.sortKey = "#";
					}
				}
			}

			Collections.sort(contacts, new PinyinComparator());
			handler.post(new Runnable() {

				@Override
				public void run() {
					dismissProgressDialog();
					adapter.setDataList(contacts);
					adapter.notifyDataSetChanged();
					if (contacts.size() > 0) {
						rl_data.setVisibility(View.VISIBLE);
						ll_empty.setVisibility(View.GONE);
						setupContactsListView();
						setAlpabetListener();
					} else {
						rl_data.setVisibility(View.GONE);
						ll_empty.setVisibility(View.VISIBLE);
						tv_tip.setText("没有找到任何城市");
					}
				}

			});

		} else {
			adapter.setDataList(cityEntities);
			adapter.notifyDataSetChanged();
			rl_data.setVisibility(View.VISIBLE);
			ll_empty.setVisibility(View.GONE);
		}
	}

	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard() {
		// The keyboard is hidden and the search controls are reset only when the input method
		// reports it is active.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
			tv_cancle.setVisibility(View.GONE);
			img_search.setImageResource(R.drawable.btn_chat_search);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left_layout:
			finish();
			overridePendingTransition(R.anim.anim_in_alpha, R.anim.anim_out_to_bottom);
			break;
		case R.id.tv_cancle:
			// Clearing the text also fires afterTextChanged. The full list is then set here as
			// well.
			et_search.setText("");
			rl_data.setVisibility(View.VISIBLE);
			ll_empty.setVisibility(View.GONE);
			hideKeyboard();
			adapter.setDataList(cityEntities);
			adapter.notifyDataSetChanged();
			titleLayout.setVisibility(View.VISIBLE);
			break;
		// Tapping the search field puts it in search mode: it shows cancel, switches the icon and
		// hides the title layout.
		case R.id.et_search:
			tv_cancle.setVisibility(View.VISIBLE);
			img_search.setImageResource(R.drawable.close_no_press);
			titleLayout.setVisibility(View.INVISIBLE);
			break;
		case R.id.img_search:
			if (imm.isActive()) {
				et_search.setText("");
			}
			break;
		case R.id.txt_location:
			// Does nothing until a location fix has set locationCity.
			if (locationCity != null) {
				Global.setCurrentCity(locationCity);
				// positionType "0" marks the chosen city as the located one. onItemClick uses "1"
				// for any other city.
				editor.putString("positionType", "0");
				editor.putString("cityCode", cityCode);
				editor.commit();
				if (isFromWelcome) {
					IntentUtil.goMainActivity(this, "index");
				} else {
					finish();
				}
				sendBroadcast(intentCityChanged);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracts the header count because adapter indices do not include list headers.
		int realPosition = position - contactsListView.getHeaderViewsCount();
		CityEntity cityEntity = adapter.getItem(realPosition);
		Global.setCurrentCity(cityEntity);
		editor.putString("cityCode", cityEntity.getAa());
		// Picking from the list the city that matches the located city code still saves
		// positionType "0".
		if (cityEntity.getAa().equals(cityCode)){
			editor.putString("positionType", "0");
			editor.commit();
		} else {
			editor.putString("positionType", "1");
			editor.commit();
		}
		sendBroadcast(intentCityChanged);
		if (isFromWelcome) {
			IntentUtil.goMainActivity(this, "index");
		} else {
			finish();
		}
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			// Only the first fix with a city is used; later callbacks from the repeating request are
			// ignored.
			if (location == null && bdLocation.getCity() != null) {
				location = bdLocation;
				try {
					locationCity = new CityEntity();
					locationCity.setAa(bdLocation.getCityCode());
					locationCity.setAb(bdLocation.getCity());
					cityString = bdLocation.getCity();
					txtLocation.setText(bdLocation.getCity());
					cityCode = bdLocation.getCityCode();
					// The location row stays hidden until a city is known.
					llLocation.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		dismissProgressDialog();
		// 退出时销毁定位
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onDestroy();
	}
}
