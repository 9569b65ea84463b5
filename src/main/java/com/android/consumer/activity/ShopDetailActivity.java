/*
 * Shows one shop's details from the server and lets the user call it, navigate to it, book, open
 * its description, products and comments, add or remove it as a favourite, and pay. initComponents
 * wires every tappable view to onClick, starts a location client that keeps replacing aLoc, and
 * builds the pay popup. loadData then fetches the shop, first resolving an invite code to a shop
 * id when needed; getshopDetails fills model, sc and data and draws them. Navigation either opens
 * the Baidu Map app from aLoc to the shop, or converts both points through a web service and
 * launches the in-app navigator.
 */
package com.android.consumer.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.consumer.R;
import com.android.consumer.base.ConsumerApplication;
import com.android.consumer.base.ConsumerBaseActivity;
import com.android.consumer.controls.dialog.InputMoneyDialog;
import com.android.consumer.entity.IndexDataEntity;
import com.android.consumer.entity.Point;
import com.android.consumer.entity.ShopCModel;
import com.android.consumer.entity.ShopDetailModel;
import com.android.consumer.network.BaseHttpResponseHandler;
import com.android.consumer.network.ConsumerHttpClientUtil;
import com.android.consumer.util.ImageUtils;
import com.android.consumer.util.IntentUtil;
import com.android.consumer.util.JSONUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.utils.OpenClientUtil;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.baidu.navisdk.adapter.BaiduNaviManager.NaviInitListener;
import com.baidu.navisdk.adapter.BaiduNaviManager.RoutePlanListener;
import com.common.android.lib.util.DistanceUtil;
import com.landatro.android.util.TextViewUtil;
import com.landatro.android.util.ToastUtil;
import com.landatro.android.util.ViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives all taps on the page's own views through onClick. The popup entries, the offer rows and
 * the image use their own listeners.
 */
public class ShopDetailActivity extends ConsumerBaseActivity implements
		OnClickListener {

	// 坐标转换临时字段
	String baiduApiKey;
	// 用户id
	String userId = "0";
	// 店id
	String shopId = "";
	int i = 0;
	// 当前支付弹框对应的支付类型
	private Integer dialogPayType = 0;
	/**
	 * 导航起终点模型对象
	 */
	public static final String ROUTE_PLAN_NODE = "routePlanNode";
	/**
	 * Popup inflated from pop_pay with two entries, ui_up and ui_dow. It is shown only when
	 * isdodge is true, so the user can pick the pay type.
	 */
	private PopupWindow popupWindow;
	private ScrollView ui_scrollView;
	private TextView ui_up;
	/**
	 * Pay type handed to InputMoneyDialog when the ui_up entry is chosen.
	 */
	private static Integer up = 1;
	private TextView ui_dow;
	/**
	 * Pay type for the ui_dow entry. It is also used directly when the shop offers no choice.
	 */
	private static Integer down = 2;
	/**
	 * Becomes true in getshopDetails when model bc is "1". Nothing in this class sets it back, so
	 * it stays true for the life of the activity.
	 */
	private boolean isdodge = false;
	/**
	 * Kept as a field so that the Runnable posted in onAuthResult can read the message built just
	 * before it.
	 */
	String authinfo = null;
	/**
	 * Offer list parsed from the "ayt" array. Only the first two are drawn; LlOnclickListener
	 * indexes into it by row tag, and the whole list goes to ShopAgioActivity.
	 */
	private List<ShopDetailModel> data;
	/**
	 * Reused for each of the two offer rows inside the drawing loop.
	 */
	private LinearLayout ll;
	private Button btnPay;
	private LinearLayout ll_1;
	private LinearLayout ll_2;
	private TextView ui_ab;
	private TextView ui_ad;
	private TextView ui_ae;
	private TextView ui_ag;


	/**
	 * Opens the full offer list. Until the detail response arrives, data is null and that null is
	 * what gets passed.
	 */
	private class LL2OnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ShopDetailActivity.this,
					ShopAgioActivity.class);
			intent.putExtra("data", (Serializable) data);
			ShopDetailActivity.this.startActivity(intent);
		}

	}

	private class LlOnclickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// The tag is the loop index 0 or 1 set in getshopDetails, so it matches the offer's
			// position in data.
			Integer index = (Integer) v.getTag();
			Intent intent = new Intent(ShopDetailActivity.this,
					FavorableDetailActivity.class);
			// Only aa is copied, so FavorableDetailActivity receives just that value from the
			// chosen offer.
			IndexDataEntity dataEntity = new IndexDataEntity();
			dataEntity.setAa(data.get(index).getAa());
			intent.putExtra("entity", dataEntity);
			ShopDetailActivity.this.startActivity(intent);
		}

	}

	/**
	 * 调用百度地图客户端导航，从定位点到店铺
	 */
	public void startNavi(double endLat, double endLon, double startLat,
			double startLon) {
		// Takes the end point first and latitude before longitude. The ll_addr case passes the
		// shop first and the current location second.
		LatLng end = new LatLng(endLat, endLon);
		LatLng start = new LatLng(startLat, startLon);
		NaviParaOption para = new NaviParaOption().startPoint(start).endPoint(end)
				.startName("起点").endName("终点");

		try {

			// Hands the route to the external Baidu Map app. If the app is missing or too old, the
			// catch offers to install it.
			BaiduMapNavigation.openBaiduMapNavi(para, this);

		} catch (BaiduMapAppNotSupportNaviException e) {
			e.printStackTrace();
			showDialog();
		}

	}

	/**
	 * Confirm dismisses the dialog and calls getLatestBaiduMapApp; cancel only dismisses it.
	 */
	public void showDialog() {
		AlertDialog.Builder builder = new Builder(this);
		builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				OpenClientUtil.getLatestBaiduMapApp(ShopDetailActivity.this);
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	/**
	 * Keeps the start and end nodes so that, once route planning succeeds, both can be handed to
	 * BNDemoGuideActivity under ROUTE_PLAN_NODE and "endBNRoutePlanNode".
	 */
	public class DemoRoutePlanListener implements RoutePlanListener {

		private BNRoutePlanNode mBNRoutePlanNode = null;
		private BNRoutePlanNode endRoutePlanNode = null;

		public DemoRoutePlanListener(BNRoutePlanNode node,BNRoutePlanNode endNode) {
			mBNRoutePlanNode = node;
			endRoutePlanNode = endNode;

		}

		@Override
		public void onJumpToNavigator() {
			// Closes the progress dialog that transformSuccessLocate opened before launching the
			// navigator.
			dismissProgressDialog();

			Intent intent = new Intent(ShopDetailActivity.this,
					BNDemoGuideActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable(ROUTE_PLAN_NODE, mBNRoutePlanNode);
			bundle.putSerializable("endBNRoutePlanNode", endRoutePlanNode);
			intent.putExtras(bundle);
			startActivity(intent);

		}

		@Override
		public void onRoutePlanFailed() {
			dismissProgressDialog();
			Toast.makeText(ShopDetailActivity.this, "路线规划失败", Toast.LENGTH_LONG)
					.show();
		}

	}

	/**
	 * The outer catch only logs, so any exception in a branch, such as sc or model still being
	 * null before details load, ends the tap silently.
	 */
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.ll_mobile:
				// The number is read back from the text that getshopDetails filled from
				// model.getAn. ACTION_CALL dials at once instead of opening the dialer.
				TextView mobile = (TextView) findViewById(R.id.txt_mobile);
				String num = mobile.getText().toString();
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ num));
				startActivity(intent);
				break;
			case R.id.ll_addr:
				try {
					// aLoc stays null until the location client delivers its first result, so
					// navigation is refused until then.
					if (aLoc == null) {
						Toast.makeText(this, "当前地址获取失败",
								Toast.LENGTH_SHORT).show();
						dismissProgressDialog();
						break;
					}
					// aj is read as the shop's longitude and ak as its latitude. A missing or
					// non-numeric value throws, and the inner catch shows the route failure.
					double longitude=Double.parseDouble(model.getAj());
					double latitude=Double.parseDouble(model.getAk());
					double distance = DistanceUtil.getDistance(longitude, latitude,
							aLoc.getLongitude(), aLoc.getLatitude());
					// The shop and the current position are compared in the same argument order.
					// Below 50 in DistanceUtil's units, no navigation starts.
					if (distance < 50) {
						Toast.makeText(this, "距离太近不需要导航",
								Toast.LENGTH_SHORT).show();
						break;
					}
					startNavi(latitude, longitude, aLoc.getLatitude(),
							aLoc.getLongitude());
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, "路线规划失败", Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.ll_wyyy:
				// Booking needs a logged-in user. Otherwise the user is sent to the login page.
				if (ConsumerApplication.getInstance().getLoginUser() == null) {
					Toast.makeText(this, "您未登陆，请先登陆", Toast.LENGTH_SHORT).show();
					IntentUtil.goLoginActivity(this);
				} else {
					IntentUtil.toMyOrder(model.getAa(), model.getAb(),
							ConsumerApplication.getInstance().getLoginUserId(),
							this);
				}
				break;
			case R.id.ll_desc:
				IntentUtil.goShopDescActivity(model.getAa(), model.getAb(),
						this);
				break;
			case R.id.ll_product:
				IntentUtil.goShopShopsActivity(model.getAa(), model.getAb(),
						this);
				break;
			case R.id.ll_ping:
				IntentUtil.goShopCommentActivity(model.getAa(), this);
				break;
			case R.id.title_bar_right_img:
				collectOrDelete();
				break;
			case R.id.btn_pay:
				// When the shop allows a choice, the popup lets the user pick ui_up or ui_dow;
				// otherwise the down type (2) is used directly.
				if (isdodge) {
					openPopWindow();
				} else {
					pay(down);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Started in initComponents and stopped in onDestroy.
	 */
	private LocationClient mLocClient;
	public BDLocationListener myListener;
	/**
	 * Latest location. It is replaced on every callback, which the 1000 ms scan span makes repeat
	 * about once a second.
	 */
	private BDLocation aLoc;
	/**
	 * Lets only one conversion request run at a time. It is set true in initComponents, false when
	 * a request is sent, and true again on success, failure or a thrown exception.
	 */
	private boolean threadIsAllowRun;

	/**
	 * 利用百度互联网地图api转换坐标
	 */
	public void transformCoordinatesWeb() {
		// Does nothing when there is no start point or a conversion is already in flight.
		if (transformBeforePoint != null && threadIsAllowRun) {
			threadIsAllowRun = false;
			StringBuffer coords = new StringBuffer();
			coords.append(transformBeforePoint.getLat());
			coords.append(",");
			coords.append(transformBeforePoint.getLng());
			if (transformBeforeCurrPoint != null) {
				coords.append(";");
				coords.append(transformBeforeCurrPoint.getLat());
				coords.append(",");
				coords.append(transformBeforeCurrPoint.getLng());
			}
			try {
				baiduApiKey ="YOUR_BAIDU_API_KEY";
				if (baiduApiKey == null) {
					ApplicationInfo applicationInfo = getPackageManager()
							.getApplicationInfo(getPackageName(),
									PackageManager.GET_META_DATA);
					baiduApiKey = applicationInfo.metaData.getString(
							"com.baidu.lbsapi.API_KEY");

				}
				showProgressDialog("", "经纬度转换中,请稍后");
				ConsumerHttpClientUtil.coordinatesTransform(coords.toString(),
						"5", "6", baiduApiKey, new BaseHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, String json, Object response) {
								dismissProgressDialog();
								threadIsAllowRun = true;
								try {
									JSONObject jsonObject = new JSONObject(json);
									int status = jsonObject.getInt("status");
									if (0 == status) {
										JSONArray jsonArray = jsonObject
												.getJSONArray("result");
										if (null == jsonArray
												|| jsonArray.length() < 1) {
											return;
										}
										JSONObject firstJsonObject = jsonArray
												.getJSONObject(0);
										transformAfterPoint = new Point(
												firstJsonObject.getDouble("y"),
												firstJsonObject.getDouble("x"));
										// The second entry is read only if a current point was
										// sent. If the array has just one entry, getJSONObject(1)
										// throws and the catch only logs, so navigation is
										// skipped.
										if (transformBeforeCurrPoint != null) {
											JSONObject secondJsonObject = jsonArray
													.getJSONObject(1);
											transformAfterCurrPoint = new Point(
													secondJsonObject
															.getDouble("y"),
													secondJsonObject
															.getDouble("x"));
										}
										transformSuccessLocate();
									} else {
										ToastUtil.show(ShopDetailActivity.this,
												"转换失败。");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, Throwable error,
									String responseString, Object errorResponse) {
								threadIsAllowRun = true;
								dismissProgressDialog();
								ToastUtil.show(ShopDetailActivity.this,
										"转换失败。");
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.show(this, "转换失败。");
				threadIsAllowRun = true;
			}
		}
	}

	private Point transformBeforePoint;// 起点的经纬度
	private Point transformAfterPoint;// 转换后起点的经纬度
	private Point transformBeforeCurrPoint;// 定位点的经纬度
	private Point transformAfterCurrPoint;// 转换后定位点的经纬度

	/**
	 * 转换成功后定位
	 */
	public void transformSuccessLocate() {
		if (null != transformAfterPoint) {
			// If either getter throws, its -1.0 default is what the end node receives.
			double lat = -1.0;
			double lng = -1.0;
			try {
				lat = transformAfterPoint.getLat();
				lng = transformAfterPoint.getLng();
			} catch (Exception e) {
				e.printStackTrace();
			}

			BNRoutePlanNode sNode=null;
			if(null!=transformAfterCurrPoint){
				sNode = new BNRoutePlanNode(transformAfterCurrPoint.getLat(),
						transformAfterCurrPoint.getLng(), aLoc.getAddrStr(), null,
						BNRoutePlanNode.CoordinateType.BD09_MC);
			}else{
				sNode = new BNRoutePlanNode(aLoc.getLongitude(), aLoc.getLatitude(),
						aLoc.getAddrStr(), null, BNRoutePlanNode.CoordinateType.GCJ02);
			}

			BNRoutePlanNode eNode = new BNRoutePlanNode(lat, lng, model.getAd(),
					null, com.baidu.navisdk.adapter.BNRoutePlanNode.CoordinateType.BD09_MC);
			if (sNode != null && eNode != null) {
				showProgressDialog("", "正在打开导航，请稍候...");
				List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
				list.add(sNode);
				list.add(eNode);
				// Route planning reports back through DemoRoutePlanListener, which closes the
				// progress dialog on both success and failure.
				System.out
						.println("-----------------------------"
								+ BaiduNaviManager.getInstance()
										.launchNavigator(this, list, 1, true,
												new DemoRoutePlanListener(sNode,
														eNode)));

			}
		}
	}

	/**
	 * 支付
	 */
	private void pay(Integer payType) {
		if (ConsumerApplication.getInstance().getLoginUser() == null) {
			Toast.makeText(this, "您未登录，请先登录！", Toast.LENGTH_SHORT).show();
			IntentUtil.goLoginActivity(this);
		} else {
			if (inputMoneyDialog == null || dialogPayType != payType) {
				inputMoneyDialog = new InputMoneyDialog(this, shopId, "", payType, discount);
			}
			inputMoneyDialog.show();
			// Recorded after showing, so the next call can tell whether the same type is
			// requested.
			dialogPayType = payType;
		}
	}

	private InputMoneyDialog inputMoneyDialog;
	/**
	 * Set from model.getBa in getshopDetails. It is shown with "折" and passed to InputMoneyDialog.
	 */
	private String discount;
	ShopCModel sc;

	/**
	 * ctg "1" is what collect() stores after success and what selects delete(), so each tap
	 * toggles the favourite state. Anonymous users send "0".
	 */
	private void collectOrDelete() {
		userId = ConsumerApplication.getInstance().getLoginUser() == null ? "0"
				: ConsumerApplication.getInstance().getLoginUserId();
		if (sc.getCtg().equals("1")) {
			delete();
		} else {
			collect();
		}
	}

	private void delete() {
		showProgressDialog("", "取消收藏，请稍候...");
		ConsumerHttpClientUtil.getShopDelete(shopId, userId,
				new BaseHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String json, Object response) {
						dismissProgressDialog();
						try {
							// Only a success code flips the title icon and sc's ctg. Otherwise
							// icon and state stay as they were, so the next tap retries the same
							// action.
							if (JSONUtil.code(json)) {

								ToastUtil.show(ShopDetailActivity.this, "取消收藏成功");
								ImageView iv = (ImageView) findViewById(R.id.title_bar_right_img);
								iv.setImageResource(R.drawable.uncollect);
								sc.setCtg("0");
							} else {
								ToastUtil.show(ShopDetailActivity.this,
										"取消失败，请稍后重试");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable error, String responseString,
							Object errorResponse) {
						dismissProgressDialog();
						ToastUtil.show(ShopDetailActivity.this, "取消失败，请稍后重试");
					}
				});
	}

	private void collect() {
		showProgressDialog("", "添加收藏，请稍候...");
		ConsumerHttpClientUtil.getShopCollect(shopId, userId,
				new BaseHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String json, Object response) {
						dismissProgressDialog();
						try {
							// Mirrors delete(): ctg becomes "1" so the next tap removes the
							// favourite.
							if (JSONUtil.code(json)) {

								ToastUtil.show(ShopDetailActivity.this, "收藏成功");
								ImageView iv = (ImageView) findViewById(R.id.title_bar_right_img);
								iv.setImageResource(R.drawable.collect);
								sc.setCtg("1");
							} else {
								ToastUtil.show(ShopDetailActivity.this,
										"收藏失败，请稍后重试");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable error, String responseString,
							Object errorResponse) {
						dismissProgressDialog();
						ToastUtil.show(ShopDetailActivity.this, "收藏失败，请稍后重试");
					}
				});
	}

	/**
	 * Returns a blank title. The real shop name is written into title_bar_title_txt once details
	 * load.
	 */
	@Override
	protected String getActivityTitle() {
		return " ";
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_shop_detail;
	}

	@Override
	protected void initComponents() {
		setTitleControlsInfo();
		ui_scrollView = (ScrollView) findViewById(R.id.ui_scrollView);
		// Must be true before any coordinate conversion, since transformCoordinatesWeb returns at
		// once while it is false.
		threadIsAllowRun = true;
		ll_1 = (LinearLayout) findViewById(R.id.ll_1);
		ll_2 = (LinearLayout) findViewById(R.id.ll_2);
		ll_2.setOnClickListener(new LL2OnClickListener());

		// Null when the page is opened with an invite code instead; loadData checks for that.
		shopId = this.getIntent().getStringExtra("shopId");
		// "0" stands for an anonymous user. It is set here for the detail request and again at each
		// collect or delete tap, since the user may log in from this page.
		if (ConsumerApplication.getInstance().getLoginUser() == null) {
			userId = "0";
		} else {
			userId = ConsumerApplication.getInstance().getLoginUserId();
		}
		// 电话
		ViewUtil.setViewOnClickListener(this, R.id.ll_mobile, this);
		ViewUtil.setViewOnClickListener(this, R.id.ll_addr, this);
		// 商家详情
		ViewUtil.setViewOnClickListener(this, R.id.ll_desc, this);
		// 商品
		ViewUtil.setViewOnClickListener(this, R.id.ll_product, this);
		// 用户评价
		ViewUtil.setViewOnClickListener(this, R.id.ll_ping, this);
		// 支付
		ViewUtil.setViewOnClickListener(this, R.id.btn_pay, this);
		// 收藏
		ViewUtil.setViewOnClickListener(this, R.id.title_bar_right_img, this);
		// 我要预约
		ViewUtil.setViewOnClickListener(this, R.id.ll_wyyy, this);
		// 获取location服务
		myListener = new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				aLoc = location;
			}
		};
		// Turns GPS on, asks for bd09ll coordinates with address info, and rescans every 1000 ms.
		// Each result lands in aLoc through myListener.
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		option.setAddrType("all");// 返回的定位结果包含地址信息
		mLocClient.setLocOption(option);
		mLocClient.start();
		// 弹框布局绑定
		View contentView = this.getLayoutInflater().inflate(R.layout.pop_pay,
				null);
		// 弹框控件初始化
		ui_up = (TextView) contentView.findViewById(R.id.ui_up);
		ui_up.setOnClickListener(new UpOnClickListener());
		ui_dow = (TextView) contentView.findViewById(R.id.ui_dow);
		ui_dow.setOnClickListener(new DownOnClickListener());
		// 弹框初始化
		popupWindow = new PopupWindow(contentView,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Focusable with a background drawable, which a PopupWindow needs on older platform
		// versions to close on a touch outside. Its dismiss listener restores the page's alpha.
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.animation); // 设置动画
		popupWindow.setOnDismissListener(new poponDismissListener());
		btnPay = (Button) findViewById(R.id.btn_pay);
	}

	/**
	 * Resets the scroll view to full opacity however the popup closes, undoing the dimming from
	 * openPopWindow.
	 */
	private class poponDismissListener implements OnDismissListener {

		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}

	}

	/**
	 * Anchors the popup 3 pixels below the pay button and dims the scroll view to 0.2.
	 */
	private void openPopWindow() {
		popupWindow.showAsDropDown(btnPay, 0, 3);
		backgroundAlpha(0.2f);
	}

	private void dismiss() {
		popupWindow.dismiss();
	}

	/**
	 * Closes the popup first, so the page brightens before the money dialog appears.
	 */
	private class UpOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			dismiss();
			pay(up);
		}

	}

	private class DownOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			dismiss();
			pay(down);
		}

	}

	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 */
	@SuppressLint("NewApi")
	public void backgroundAlpha(float bgAlpha) {
		ui_scrollView.setAlpha(bgAlpha);

	}

	private String mSDCardPath;

	private static final String APP_FOLDER_NAME = "consumer";

	/**
	 * Returns null unless external storage is mounted.
	 */
	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	/**
	 * Stores the storage root in mSDCardPath, which initNavi reads, so this must run first. It
	 * returns false when storage is unavailable or mkdir throws, and true otherwise.
	 */
	private boolean initDirs() {
		mSDCardPath = getSdcardDir();
		if (mSDCardPath == null) {
			return false;
		}
		File f = new File(mSDCardPath, APP_FOLDER_NAME);
		if (!f.exists()) {
			try {
				f.mkdir();
			} catch (Exception e) {
				e.printStackTrace();
				
				return false;
			}
		}
		return true;
	}

	private void initNavi() {

		// Initialises the navigator with the storage root and the "consumer" folder. Each stage is
		// reported as a toast; the auth result is posted through runOnUiThread.
		BaiduNaviManager.getInstance().init(this, mSDCardPath, APP_FOLDER_NAME,
				new NaviInitListener() {
					@Override
					public void onAuthResult(int status, String msg) {
						// Status 0 is treated as a successful key check, anything else as failure
						// with msg appended.
						if (0 == status) {
							authinfo = "key校验成功!";
						} else {
							authinfo = "key校验失败, " + msg;
						}
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(ShopDetailActivity.this, authinfo,
										Toast.LENGTH_SHORT).show();
							}
						});
					}

					public void initSuccess() {
						Toast.makeText(ShopDetailActivity.this, "百度导航引擎初始化成功",
								Toast.LENGTH_SHORT).show();
					}

					public void initStart() {
						Toast.makeText(ShopDetailActivity.this, "百度导航引擎初始化开始",
								Toast.LENGTH_SHORT).show();
					}

					public void initFailed() {
						Toast.makeText(ShopDetailActivity.this, "百度导航引擎初始化失败",
								Toast.LENGTH_SHORT).show();
					}
				}, null);
	}

	/**
	 * Null until the detail response parses. Click handlers that read it fail, and the outer catch
	 * swallows the error.
	 */
	ShopDetailModel model;// 当前页面的model数据

	@Override
	protected void loadData() {
		// Reached through goShopDetailActivityByInviteCode with "InviteCode" instead of "shopId": the shop is
		// looked up by its invite code first.
		String inviteCode = getIntent().getStringExtra("InviteCode");
		// The invite path is taken only when no shop id came in. Otherwise details are requested,
		// even with a null shopId.
		if (shopId == null && inviteCode != null) {
			getShopIdFromInviteCode(inviteCode);
		} else {
			getshopDetails();
		}
	}

	/**
	 * Reads the "ctf" object; its aa becomes shopId before details are chained. A failed code
	 * shows the server's error text instead.
	 */
	private void getShopIdFromInviteCode(String inviteCode) {
		showProgressDialog("", "正在加载数据，请稍候...");
		ConsumerHttpClientUtil.getShopIdFromInviteCode(inviteCode,
				new BaseHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String json, Object response) {
						dismissProgressDialog();
						try {
							ShopDetailModel shop = JSONUtil.parseObject(ShopDetailModel.class, json, "ctf");
							if (JSONUtil.code(json) && shop != null) {
								shopId = shop.getAa();
								getshopDetails();
							} else {
								ToastUtil.show(ShopDetailActivity.this, JSONUtil.getErrorInfo(json));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable error, String responseString,
							Object errorResponse) {
						dismissProgressDialog();
						ToastUtil.show(ShopDetailActivity.this, "数据加载失败，请稍后重试");
					}
				});
	}

	/**
	 * Parses three parts of one response: "mrf" into model, the root into sc, and "ayt" into data.
	 * sc and data are processed even when model is null.
	 */
	private void getshopDetails() {
		showProgressDialog("", "正在加载数据，请稍候...");
		ConsumerHttpClientUtil.getShopDetail(shopId, userId,
				new BaseHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String json, Object response) {
						dismissProgressDialog();
						try {
							model = JSONUtil.parseObject(ShopDetailModel.class,
									json, "mrf");
							if (model == null) {
								ToastUtil.show(ShopDetailActivity.this, "无此数据");
							} else {
								ImageView img = (ImageView) findViewById(R.id.img_favicon);
								String bigImageUrl = null;
								String path = model.getAc();
								bigImageUrl = model.getBb();

								if (path != null) {
									ImageLoader.getInstance().displayImage(
											ConsumerHttpClientUtil
													.getImgActionUrl(path),
											img,
											ImageUtils.IMAGE_LOADER_OPTIONS);
								}
								// A final copy is needed because the anonymous listener can only
								// capture final locals.
								final String bigImageUrl0 = bigImageUrl;
								img.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(
												ShopDetailActivity.this,
												ImagePreviewActivity.class);
										intent.putExtra("bigImageUrl",
												bigImageUrl0);
										startActivity(intent);
									}
								});

								TextViewUtil.setText(ShopDetailActivity.this,
										R.id.txt_mobile, model.getAn());
								TextViewUtil.setText(ShopDetailActivity.this,
										R.id.txt_addr, model.getAd());
								TextViewUtil.setText(ShopDetailActivity.this,
										R.id.txt_time,
										"营业时间：" + model.getAp());
								TextViewUtil.setText(ShopDetailActivity.this,
										R.id.txt_name, model.getAb());
								TextViewUtil.setText(ShopDetailActivity.this,
										R.id.txt_money, model.getAf());
								TextViewUtil.setText(ShopDetailActivity.this,
										R.id.title_bar_title_txt, model.getAb());
								TextView tv = (TextView) findViewById(R.id.txt_is_discount);

								RatingBar rb = (RatingBar) findViewById(R.id.rtb_star);
								// ag must be an integer string. Otherwise NumberFormatException
								// escapes, since the surrounding catch handles only JSONException.
								rb.setRating(Integer
														.parseInt(model.getAg()));
								ImageView img_shopType = (ImageView) findViewById(R.id.img_shopType);
								// ao picks the type badge: "1" shows shop_type_jia, "2" shows
								// shop_type_zhi, and "0" or any other value hides it.
								if ("0".equals(model.getAo())) {
									img_shopType.setVisibility(View.GONE);
								} else if ("1".equals(model.getAo())) {
									img_shopType.setVisibility(View.VISIBLE);
									img_shopType
											.setImageResource(R.drawable.shop_type_jia);
								} else if ("2".equals(model.getAo())) {
									img_shopType.setVisibility(View.VISIBLE);
									img_shopType
											.setImageResource(R.drawable.shop_type_zhi);
								} else {
									img_shopType.setVisibility(View.GONE);
								}
								TextView txt_is_shine = (TextView) findViewById(R.id.txt_is_shine);
								
								// bc "1" both shows the marker and makes the pay button offer a
								// choice of types.
								if ("1".equals(model.getBc())) {
									isdodge = true;
									txt_is_shine.setVisibility(View.VISIBLE);
								} else {
									txt_is_shine.setVisibility(View.INVISIBLE);
								}
								
								discount = model.getBa();
								// Any value ending in "1", such as "1" or "01", shows the
								// promotion marker and the discount text, for example "8.5折".
								if (model.getAh().endsWith("1")) {
									ViewUtil.setViewVisibility(
											ShopDetailActivity.this,
											R.id.txt_is_promotions, View.VISIBLE);
									tv.setVisibility(View.VISIBLE);
									tv.setText(discount + "折");
								} else {
									ViewUtil.setViewVisibility(
											ShopDetailActivity.this,
											R.id.txt_is_promotions,
											View.INVISIBLE);
									tv.setVisibility(View.INVISIBLE);
								}
								if (model.getAi().endsWith("1")) {
									ViewUtil.setViewVisibility(
											ShopDetailActivity.this,
											R.id.txt_prize, View.VISIBLE);
								} else {
									ViewUtil.setViewVisibility(
											ShopDetailActivity.this,
											R.id.txt_prize, View.INVISIBLE);
								}
							}
							// A null key parses sc from the root of the same response.
							sc = JSONUtil.parseObject(ShopCModel.class, json,
									null);

							ViewUtil.setViewVisibility(
									ShopDetailActivity.this,
									R.id.title_bar_right_img, View.VISIBLE);
							ImageView ivColect = (ImageView) findViewById(R.id.title_bar_right_img);
							// ctg "1" means favourited, matching what collect() and delete()
							// store.
							if (sc.getCtg().equals("1")) {
								ivColect.setImageResource(R.drawable.collect);
							} else {
								ivColect.setImageResource(R.drawable.uncollect);
							}
							// Joins cmp and cmn with a full-width space and appends "人".
							TextViewUtil.setText(
									ShopDetailActivity.this,
									R.id.txt_ping,
									sc.getCmp() + "　" + sc.getCmn() + "人");
							data = JSONUtil.parseArray(ShopDetailModel.class, json,
									"ayt");
							// The loop runs for i of 0 and 1 only. i=0 fills ui_ayt2 and i=1 fills
							// ui_ayt1; with one offer, ui_ayt2 shows it and ui_ayt1 is hidden.
							if (data.size() > 0) {
								// 最多展示两条优惠信息
								for (int i = 0; i <= 1; i++) {
									ShopDetailModel shopDetailModel = null;
									if(i<data.size()){
										shopDetailModel=data.get(i);
									}
									if(i==1){
										ll = (LinearLayout) findViewById(R.id.ui_ayt1);
									}else{
										ll = (LinearLayout) findViewById(R.id.ui_ayt2);
									}
									if(null==shopDetailModel){
										ll.setVisibility(View.GONE);
									}else{
										ll.setVisibility(View.VISIBLE);
										ImageLoader.getInstance().displayImage(
												ConsumerHttpClientUtil.getImgActionUrl(shopDetailModel
														.getAc()),
														(ImageView) ll
														.findViewById(R.id.ui_ac));
												ui_ab = (TextView) ll
														.findViewById(R.id.ui_ab);
												ui_ad = (TextView) ll
														.findViewById(R.id.ui_ad);
												ui_ae = (TextView) ll
														.findViewById(R.id.ui_ae);
												ui_ag = (TextView) ll
														.findViewById(R.id.ui_ag);
												ui_ab.setText(data.get(i)
														.getAb());
												// The price is wrapped in a red font tag, put into
												// the shop_detail_ad string, and rendered through
												// Html.fromHtml. The count below works the same way.
												StringBuffer priceHtml = new StringBuffer();
												priceHtml.append("<font color=\"red\">");
												priceHtml.append(data.get(i).getAd());
												priceHtml.append("</font>");
												ui_ad.setText(Html.fromHtml(getString(
														R.string.shop_detail_ad,
														priceHtml.toString())));
												StringBuffer countHtml = new StringBuffer();
												countHtml.append("<font color=\"red\">");
												countHtml.append(data.get(i).getAe());
												countHtml.append("</font>");
												ui_ae.setText(Html.fromHtml(getString(
														R.string.shop_detail_ae,
														countHtml.toString())));
												ui_ag.setText(getString(
														R.string.shop_detail_ag,
														data.get(i).getAg()));
												// The index tag lets LlOnclickListener find this
												// offer in data.
												ll.setTag(i);
												ll.setOnClickListener(new LlOnclickListener());
									}
								}
								// The offer block is made visible only when at least one offer
								// exists; otherwise it keeps its layout default.
								ll_1.setVisibility(View.VISIBLE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable error, String responseString,
							Object errorResponse) {
						dismissProgressDialog();
						ToastUtil.show(ShopDetailActivity.this, "数据加载失败，请稍后重试");
					}
				});
	}

	/**
	 * Stops location updates and cancels the cached pay dialog before the base teardown runs.
	 */
	@Override
	protected void onDestroy() {
		if (null != mLocClient) {
			mLocClient.stop();
		}
		if (inputMoneyDialog != null) {
			inputMoneyDialog.cancel();
		}
		super.onDestroy();
	}
}
