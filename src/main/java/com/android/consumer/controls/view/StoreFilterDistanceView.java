/*
 * Builds a slide-in location filter panel that turns row taps into FilterEntity objects and hands
 * them to a NearbyFragment. initView inflates the layout and sets up two adapters over shared
 * lists: administrativeAndCircles feeds lstChild, and parentEntities feeds lstParent, whose rows
 * may be distance entries or area models. A tap in lstChild decides what lstParent shows:
 * distances built locally, or hot circles fetched from the server. For later rows, the tap applies
 * an area filter at once. Each applied filter then calls startMoveAnimation(!isShowing()), which
 * hides the panel if it is showing. initView must run before refreshData, loadNearbyData or the
 * fetch methods, because they use the lists and adapters it creates.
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
import com.android.consumer.entity.AdministrativeAndCircleModel;
import com.android.consumer.entity.FilterEntity;
import com.android.consumer.entity.StoreFilterDistanceEntity;
import com.android.consumer.fragment.NearbyFragment;
import com.android.consumer.network.BaseHttpResponseHandler;
import com.android.consumer.network.ConsumerHttpClientUtil;
import com.android.consumer.util.JSONUtil;
import com.landatro.android.adapter.ArrayListAdapter;
import com.landatro.android.util.TextViewUtil;
import com.landatro.android.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Two-level filter panel. The right list (lstChild) picks a mode: "nearby", "hot circles", or one
 * of the server's administrative areas. The left list (lstParent) then shows the choices for that
 * mode.
 */
public class StoreFilterDistanceView extends RelativeLayout implements
		IFilterView, View.OnClickListener {
	/**
	 * Set in initView and used as the context for loading the animations.
	 */
	private Context activity;
	private List<Object> parentEntities;
	private ArrayListAdapter<Object> adapterParent;
	private ListView lstParent;
	/**
	 * Animated together with llContent: llContent gets the move animation and viewFuzzy gets the
	 * alpha animation.
	 */
	private View viewFuzzy;
	private LinearLayout llContent;
	/**
	 * Direction of the latest accepted startMoveAnimation call; true means the panel is shown or
	 * is being shown.
	 */
	private boolean isShowing;
	/**
	 * True from the move animation's start callback to its end callback; startMoveAnimation
	 * returns early while it is set.
	 */
	private boolean isMoving = false;
    /**
     * Highlighted row in lstChild. Rows 0 and 1 are the fixed ad1 and ad2 entries, and higher
     * indexes are server areas.
     */
    private int childSelectIdx = 0;
	/**
	 * Highlighted row in lstParent. -1 means no row is highlighted, which is set whenever the mode
	 * changes in lstChild.
	 */
	private int parentSelectIdx = 0;
	/**
	 * True only while the lstChild row at position 1 is the chosen mode; callers read it through
	 * getIsSelect.
	 */
	private Boolean isSelect = false;
	/**
	 * After each successful area fetch, this holds ad1 and ad2 first, then the parsed areas, so
	 * server item i sits at position i + 2.
	 */
	private List<AdministrativeAndCircleModel> administrativeAndCircles;
	private ArrayListAdapter<AdministrativeAndCircleModel> adapterChild;
	private ListView lstChild;
	private AdministrativeAndCircleModel ad1;
	private AdministrativeAndCircleModel ad2;
	private String currentCityCode;
	private NearbyFragment nearbyFragment;

	public StoreFilterDistanceView(Context context) {
		super(context);
	}

	public StoreFilterDistanceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StoreFilterDistanceView(Context context, AttributeSet attrs,
								   int defStyle) {
		super(context, attrs, defStyle);
	}

	public Boolean getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(Boolean isSelect) {
		this.isSelect = isSelect;
	}

	/**
	 * Only stores the code; the next refreshData call or lstChild tap uses it.
	 */
	public void setCurrentCityCode(String currentCityCode) {
		this.currentCityCode = currentCityCode;
	}

	@Override
	public void initView(Activity context,NearbyFragment nearbyFragment, String cityCode) {
		currentCityCode = cityCode;
		this.nearbyFragment=nearbyFragment;
		View v = LayoutInflater.from(context).inflate(
				R.layout.dialog_filter_distance, this);

		this.activity = context;
		lstParent = (ListView) v.findViewById(R.id.lst_parent);
		lstChild = (ListView) v.findViewById(R.id.lst_child);
		viewFuzzy = v.findViewById(R.id.view_fuzzy);
		llContent = (LinearLayout) v.findViewById(R.id.ll_content);
		llContent.setOnClickListener(this);

		parentEntities = new ArrayList<Object>();
		administrativeAndCircles = new ArrayList<AdministrativeAndCircleModel>();

		ad1 = new AdministrativeAndCircleModel();
		ad1.setAa("0");
		ad1.setAb("附近");

		ad2 = new AdministrativeAndCircleModel();
		ad2.setAa("1");
		ad2.setAb("热门商圈");

		// Rows are drawn by runtime type. StoreFilterDistanceEntity rows come from loadNearbyData,
		// and AdministrativeAndCircleModel rows come from getHortArea.
		adapterParent = new ArrayListAdapter<Object>(context,
				R.layout.lv_item_store_filter1, parentEntities) {
			@Override
			public void fillView(ViewGroup parent, View view, final Object item,
					final int position) {
				if (item instanceof StoreFilterDistanceEntity) {

					int color = R.color.filter_c2;
					int txtColor = R.color.black;

					// Only the row at parentSelectIdx turns red; when the index is -1, no row
					// does.
					txtColor = (parentSelectIdx == position) ? R.color.red
							: R.color.black;

					ViewUtil.setViewBackgroundResource(view, R.id.ll_root,
							color);
					TextViewUtil.setText(view, R.id.txt_name,
							((StoreFilterDistanceEntity) item).getName());
					TextViewUtil.setTextColorResource(view, R.id.txt_name,
							txtColor);
					ViewUtil.setViewVisibility(view, R.id.img_right, View.GONE);
					// The listener captures position and reads parentEntities when clicked.
					// Example: tapping position 1 of the distance list sends id "500" with its
					// label and parent "0" to setFilter5. It also sets parentSelectIdx to 1 so
					// only that row redraws red, then toggles the panel.
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							StoreFilterDistanceEntity chosen = (StoreFilterDistanceEntity) parentEntities
									.get(position);
							FilterEntity filter = new FilterEntity();
							filter.setId(chosen.getDistance());
							filter.setName(chosen.getName());
							parentSelectIdx = position;
							filter.setParent("0");
							nearbyFragment.setFilter5(filter);
							adapterParent.notifyDataSetChanged();
							startMoveAnimation(!isShowing());
						}
					});
				} else if (item instanceof AdministrativeAndCircleModel) {
					int color = R.color.filter_c2;
					int txtColor = R.color.black;
					txtColor = (parentSelectIdx == position) ? R.color.red
							: R.color.black;
					ViewUtil.setViewBackgroundResource(view, R.id.ll_root,
							color);
					TextViewUtil.setText(view, R.id.txt_name,
							((AdministrativeAndCircleModel) item).getAb());
					TextViewUtil.setTextColorResource(view, R.id.txt_name,
							txtColor);
					ViewUtil.setViewVisibility(view, R.id.img_right, View.GONE);
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							AdministrativeAndCircleModel chosen = (AdministrativeAndCircleModel) parentEntities
									.get(position);
							FilterEntity filter = new FilterEntity();
							filter.setId(chosen.getAa());
							filter.setName(chosen.getAb());
							// Hot-circle rows carry parent "1" and go to setFilter2, the same
							// setter that area rows from lstChild use with parent "2".
							filter.setParent("1");
							parentSelectIdx = position;
							nearbyFragment.setFilter2(filter);
							adapterParent.notifyDataSetChanged();
							startMoveAnimation(!isShowing());
						}
					});
				}

			}
		};

		adapterChild = new ArrayListAdapter<AdministrativeAndCircleModel>(
				context, R.layout.lv_item_store_filter1, administrativeAndCircles) {

			@Override
			public void fillView(ViewGroup viewGroup, final View view,
					AdministrativeAndCircleModel storeFilterEntity,
					final int position) {

				// The chosen mode row gets filter_c2, the same background as lstParent rows; the
				// other rows get filter_c1.
				int color = 0;
				int txtColor = 0;
				if (childSelectIdx == position) {
					txtColor = R.color.red;
					color = R.color.filter_c2;
				} else {
					txtColor = R.color.black;
					color = R.color.filter_c1;
				}
				ViewUtil.setViewBackgroundResource(view, R.id.ll_root, color);
				TextViewUtil.setText(view, R.id.txt_name,
						storeFilterEntity.getAb());
				TextViewUtil.setTextColorResource(view, R.id.txt_name, txtColor);
				// Only the first two rows, the modes that fill lstParent, show img_right; later
				// rows apply a filter directly.
				if(position>1)
				{
					ViewUtil.setViewVisibility(view, R.id.img_right,  View.GONE);
				}else {
					ViewUtil.setViewVisibility(view, R.id.img_right,  View.VISIBLE);
				}

			}
		};

		lstChild.setAdapter(adapterChild);
		lstParent.setAdapter(adapterParent);

		lstChild.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				childSelectIdx = position;
				// Any mode change clears the lstParent highlight, so a newly loaded list starts
				// with no red row.
				parentSelectIdx = -1;
				// Position 0 refills lstParent with distances synchronously.
				if (position == 0) {
					loadNearbyData();
					isSelect = false;
					adapterChild.notifyDataSetChanged();

				} else if (1 == position) {
					// lstParent keeps its old rows until getHortArea's response replaces them; if
					// the request fails, the old rows stay.
					isSelect = true;
					getHortArea(currentCityCode);
					adapterChild.notifyDataSetChanged();

				} else {
					isSelect = false;
					// For an area row, lstParent is emptied and the filter is applied immediately.
					// Example: position 3 is the second area parsed from the "art" response,
					// because positions 0 and 1 hold ad1 and ad2.
					parentEntities.clear();
					adapterParent.notifyDataSetChanged();

					FilterEntity filter = new FilterEntity();
					filter.setId(administrativeAndCircles.get(position).getAa());
					filter.setName(administrativeAndCircles.get(position)
							.getAb());
					filter.setParent("2");
					nearbyFragment.setFilter2(filter);
					adapterChild.notifyDataSetChanged();
					startMoveAnimation(!isShowing());
				}

			}
		});
	}

	/**
	 * Replaces parentEntities with six fixed distance entries, ids 0 to 5. Their distance strings,
	 * "ALL" and "500" through "10000", become the filter id when tapped. parentSelectIdx is left
	 * unchanged.
	 */
	public void loadNearbyData() {
		StoreFilterDistanceEntity entity;
		parentEntities.clear();

		entity = new StoreFilterDistanceEntity();
		entity.setId(0);
		entity.setDistance("ALL");
		entity.setName("智能推荐");
		parentEntities.add(entity);

		entity = new StoreFilterDistanceEntity();
		entity.setId(1);
		entity.setDistance("500");
		entity.setName("500米");
		parentEntities.add(entity);

		entity = new StoreFilterDistanceEntity();
		entity.setId(2);
		entity.setDistance("1000");
		entity.setName("1千米");
		parentEntities.add(entity);

		entity = new StoreFilterDistanceEntity();
		entity.setId(3);
		entity.setDistance("2000");
		entity.setName("2千米");
		parentEntities.add(entity);

		entity = new StoreFilterDistanceEntity();
		entity.setId(4);
		entity.setDistance("5000");
		entity.setName("5千米");
		parentEntities.add(entity);

		entity = new StoreFilterDistanceEntity();
		entity.setId(5);
		entity.setDistance("10000");
		entity.setName("10千米");
		parentEntities.add(entity);

		adapterParent.notifyDataSetChanged();
	}

	@Override
	public void refreshData() {
		// Runs asynchronously, so lstChild refills only when the response arrives. The resets and
		// the distance list below apply immediately.
		getAdministrativeArea(currentCityCode);
		// Resets to mode 0 and highlights row 0 of the distance list. lstChild itself redraws only
		// when the fetch response calls notifyDataSetChanged, so its highlight waits for that.
		childSelectIdx = 0;
		parentSelectIdx = childSelectIdx;
		loadNearbyData();
	}

	@Override
	public boolean isShowing() {
		return isShowing;
	}

	@Override
	public void startMoveAnimation(final boolean isShowing) {
		// While an animation runs, further calls are ignored, so isShowing() stays the direction
		// of the running animation.
		if (isMoving) {
			return;
		}
		// Stored before the animation starts, so isShowing() already reports the new direction
		// while it plays.
		this.isShowing = isShowing;

		// The view must be visible for the show animation to appear. When hiding, GONE is set only
		// in onAnimationEnd so the out animation can play first.
		if (isShowing) {
			setVisibility(View.VISIBLE);
		}

		Animation moveAnim = AnimationUtils.loadAnimation(activity,
				isShowing ? R.anim.anim_toolkit_in : R.anim.anim_toolkit_out);
		final Animation alphaAnim = AnimationUtils.loadAnimation(activity,
				isShowing ? R.anim.anim_toolkit_alpha_in
						: R.anim.anim_toolkit_alpha_out);
		moveAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				isMoving = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The listener is attached only to moveAnim; the end of alphaAnim is not tracked.
				isMoving = false;
				if (!isShowing) {
					setVisibility(View.GONE);
				}
			}
		});
		llContent.startAnimation(moveAnim);
		viewFuzzy.startAnimation(alphaAnim);
	}

	/**
	 * Fetches areas for cityCode and rebuilds administrativeAndCircles from the "art" array of the
	 * raw response. A parse exception is printed before the list is cleared, so the old rows
	 * remain; a failure response does nothing.
	 */
	public void getAdministrativeArea(String cityCode) {
		ConsumerHttpClientUtil.getAdministrativeArea(cityCode,
				new BaseHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, Object response) {
						try {
							List<AdministrativeAndCircleModel> list = JSONUtil
									.parseArray(
											AdministrativeAndCircleModel.class,
											rawJsonResponse, "art");
							administrativeAndCircles.clear();
							administrativeAndCircles.add(ad1);
							administrativeAndCircles.add(ad2);
							administrativeAndCircles.addAll(list);
							adapterChild.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData, Object errorResponse) {
					}
				});
	}

	/**
	 * Fetches hot circles for cityCode and replaces lstParent's rows with the "bdt" array, which
	 * adapterParent draws through its AdministrativeAndCircleModel branch. As with areas, a parse
	 * exception or failure response leaves the old rows in place.
	 */
	public void getHortArea(String cityCode) {
		ConsumerHttpClientUtil.getHortCircle(cityCode,
				new BaseHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, Object response) {
						try {
							List<AdministrativeAndCircleModel> list = JSONUtil
									.parseArray(
											AdministrativeAndCircleModel.class,
											rawJsonResponse, "bdt");
							parentEntities.clear();
							parentEntities.addAll(list);
							adapterParent.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData, Object errorResponse) {
					}
				});
	}

	/**
	 * Clicks that reach llContent close the panel.
	 */
	@Override
	public void onClick(View v) {
		hideCurrView();
	}

	/**
	 * Acts only when shown, so the argument passed here is always false; the call is still ignored
	 * while an animation runs.
	 */
	@Override
	public void hideCurrView() {
		if (isShowing)
			startMoveAnimation(!isShowing());
	}
}
