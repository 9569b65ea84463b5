/*
 * Shows one discount activity passed in through the "entity" extra and starts payment for it.
 * loadData fetches the activity by id and parses the object under "ayf" into the text views and
 * the list under "pdt" into the horizontal picture strip, which the handler refreshes. The
 * response also sets isdodge, subActionId and discount, and the pay button's handlers read them.
 * When the activity allows dodging, the button opens a popup to choose up (1) or down (2);
 * otherwise it pays as down directly, and pay opens an InputMoneyDialog that is kept while the
 * same type is chosen again.
 */
package com.android.consumer.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.consumer.R;
import com.android.consumer.adapter.HorizontalListView;
import com.android.consumer.base.ConsumerApplication;
import com.android.consumer.base.ConsumerBaseActivity;
import com.android.consumer.controls.dialog.InputMoneyDialog;
import com.android.consumer.entity.ActivityModel;
import com.android.consumer.entity.IndexDataEntity;
import com.android.consumer.entity.TakeCountMoneyModel;
import com.android.consumer.network.BaseHttpResponseHandler;
import com.android.consumer.network.ConsumerHttpClientUtil;
import com.android.consumer.util.ImageUtils;
import com.android.consumer.util.IntentUtil;
import com.android.consumer.util.JSONUtil;
import com.android.consumer.util.ToastUtil;
import com.landatro.android.util.ButtonUtil;
import com.landatro.android.util.TextViewUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * 优惠活动详情
 * 
 */
public class FavorableDetailActivity extends ConsumerBaseActivity implements
		View.OnClickListener {

	private static final String TAG = FavorableDetailActivity.class
			.getSimpleName();

	/**
	 * pay compares flag to these objects by reference, which holds because flag is only ever
	 * assigned up or down themselves, or starts at 0.
	 */
	private static Integer up = 1;
	private static Integer down = 2;
	/**
	 * Set true when the activity's ar field is "1"; nothing in this class sets it back to false.
	 */
	private boolean isdodge = false;
	/**
	 * The pay type the current dialog was built for; 0 means none yet.
	 */
	private Integer flag = 0;

	private Button btnPay;
	private TextView ui_up;
	private TextView ui_dow;
	private PopupWindow popupWindow;
	/** popWindow显示的时候背景有阴影 */
	private ScrollView ui_scrollView;

	// 传过来的MODEL
	private IndexDataEntity dataEntity;
	// 主界面的图片集合
	private HorizontalListView listView;
	private ListAdapter adapter;
	ActivityModel model;

	// 支付弹出框
	private InputMoneyDialog inputMoneyDialog;

	// 活动id
	private String activityId;
	// 子活动ID
	private String subActionId;
	// 大图
	private ImageView igv;
	/**
	 * Starts empty so the adapter counts zero items before the response arrives; it is replaced by
	 * the parsed "pdt" list.
	 */
	List<TakeCountMoneyModel> models = new ArrayList<TakeCountMoneyModel>();
	// 折扣
	private String discount = "";

	@Override
	protected String getActivityTitle() {
		return "优惠活动详情";
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_favorable_detail;
	}

	@Override
	protected void initIntent() {
		// Needs an extra named "entity" holding a serialized IndexDataEntity; without the extras
		// bundle this line throws.
		dataEntity = (IndexDataEntity) getIntent().getExtras().getSerializable(
				"entity");
	}

	@Override
	protected void initComponents() {
		setTitleControlsInfo();

		// 图片集合
		listView = (HorizontalListView) this.findViewById(R.id.list_main);
		adapter = new ListAdapter(this);
		listView.setAdapter(adapter);

		// 支付按钮
		ButtonUtil.setViewOnClickListener(this, R.id.btn_pay, this);

		// 主布局
		ui_scrollView = (ScrollView) this.findViewById(R.id.ui_scrollView);

		// 弹窗
		View contentView = getLayoutInflater().inflate(R.layout.pop_pay, null);
		ui_up = (TextView) contentView.findViewById(R.id.ui_up);
		ui_up.setOnClickListener(new UpOnClickListener());
		ui_dow = (TextView) contentView.findViewById(R.id.ui_dow);
		ui_dow.setOnClickListener(new DownOnClickListener());
		// Full width, and as tall as its content; an empty background plus focusable lets outside
		// taps close it, which runs PoponDismissListener.
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.animation);
		popupWindow.setOnDismissListener(new PoponDismissListener());
		// 支付按钮
		btnPay = (Button) this.findViewById(R.id.btn_pay);

	}

	@Override
	protected void loadData() {
		showProgressDialog("", "正在加载数据，请稍候...");
		// The same id is passed on to InputMoneyDialog when payment starts.
		activityId = dataEntity.getAa();
		ConsumerHttpClientUtil.getSpecYouhui(activityId,
				new BaseHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, Object response) {
						dismissProgressDialog();
						try {
							// If parsing "ayf" throws, "pdt" is not parsed either, and only the
							// error toast appears.
							model = JSONUtil.parseObject(ActivityModel.class,
									rawJsonResponse, "ayf");
							models = JSONUtil.parseArray(
									TakeCountMoneyModel.class, rawJsonResponse,
									"pdt");

							// With no model, subActionId stays null, and it is passed to the
							// dialog as null.
							if (model != null) {
								// 子活动ID
								subActionId = model.getAa();
								show(model);
							}
							if (models != null) {
								// The list refresh is sent through the handler, whose
								// handleMessage checks arg1 for 1.
								Message message = handler.obtainMessage();
								message.arg1 = 1;
								handler.sendMessage(message);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.showToast(FavorableDetailActivity.this, "数据加载失败，请稍后重试");
						}
					}

					// Builds small HTML strings; an ao of 8.5 is rendered as a red "8.5" followed
					// by " 折".
					private void show(ActivityModel model) {
						// 设置折扣
						StringBuffer discountHtml = new StringBuffer(
								"<font color=\"red\">");
						discountHtml.append(model.getAo());
						discountHtml.append("</font>");
						discountHtml.append(" 折");
						discount = model.getAo();

						TextViewUtil.setText(FavorableDetailActivity.this,
								R.id.ao, Html.fromHtml(discountHtml.toString()));
						// 主题
						TextViewUtil.setText(FavorableDetailActivity.this,
								R.id.theme, model.getAb());

						// 已有人数
						StringBuffer countHtml = new StringBuffer("已有 ");
						countHtml.append("<font color=\"red\">");
						countHtml.append(model.getAe());
						countHtml.append("</font>");
						countHtml.append(" 人");
						TextViewUtil.setText(FavorableDetailActivity.this,
								R.id.ae, Html.fromHtml(countHtml.toString()));

						// 活动价格
						StringBuffer priceHtml = new StringBuffer("￥ ");
						priceHtml.append("<font color=\"red\">");
						priceHtml.append(model.getAd());
						priceHtml.append("</font>");
						TextViewUtil.setText(FavorableDetailActivity.this,
								R.id.ad, Html.fromHtml(priceHtml.toString()));

						TextViewUtil.setText(FavorableDetailActivity.this,
								R.id.af, model.getAf());
						TextViewUtil.setText(FavorableDetailActivity.this,
								R.id.ag, model.getAg());
						TextViewUtil.setText(FavorableDetailActivity.this,
								R.id.an, model.getAn());
						// 是否可逃单
						if ("1".equals(model.getAr())) {
							isdodge = true;
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonResponse,
							Object response) {
						dismissProgressDialog();
					}
				});
	}

	@Override
	public void onClick(View view) {

		// The popup is offered only for activities that allow dodging; any other activity pays as
		// down at once.
		if (isdodge) {
			openPopWindow();
		} else {
			pay(down);
		}
	}

	/**
	 * 打开popWindow
	 * */
	private void openPopWindow() {
		// Drops the popup 3 pixels below the pay button and dims the content behind it.
		popupWindow.showAsDropDown(btnPay, 0, 3);
		backgroundAlpha(0.2f);
	}

	/**
	 * 是否支持逃单
	 * 
	 * @param payType
	 *            (up:参与逃单、down:非逃单)
	 */
	private void pay(Integer payType) {
		// Without a login user it opens the login screen and shows no dialog.
		if (ConsumerApplication.getInstance().getLoginUser() == null) {
			IntentUtil.goLoginActivity(this);
			ToastUtil.showToast(this, "请先登录");
		} else {
			// 显示支付dialog
			if (inputMoneyDialog == null || flag != payType) {
				inputMoneyDialog = new InputMoneyDialog(
						FavorableDetailActivity.this, dataEntity.getAa(),
						subActionId, payType, discount);
			}
			// 直接支付
			inputMoneyDialog.show();
			flag = payType;
		}

	}

	/**
	 * popWindow显示的时候背景有阴影
	 */
	@SuppressLint("NewApi")
	public void backgroundAlpha(float bgAlpha) {
		ui_scrollView.setAlpha(bgAlpha);
	}

	private void dismiss() {
		// Dismissing runs PoponDismissListener, which restores the content's alpha.
		popupWindow.dismiss();
	}

	/** 点击确认逃单 */
	private class UpOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			dismiss();
			pay(up);
		}
	}

	/** 点击非逃单 */
	private class DownOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			dismiss();
			pay(down);
		}
	}

	/** popWindow显示的时候背景有阴影 */
	private class PoponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}

	@Override
	protected void onDestroy() {
		if (inputMoneyDialog != null) {
			// Cancels the dialog before the activity's window goes away.
			inputMoneyDialog.cancel();
		}
		super.onDestroy();
	}

	/**
	 * 点击缩略图显示大图
	 */
	class IgvOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(FavorableDetailActivity.this,
					ImagePreviewActivity.class);
			intent.putExtra("bigImageUrl", model.getAh()); // 给bigImageUrl赋值大图的url地址

			startActivity(intent);
		}
	}

	/**
	 * 点击列表显示大图
	 */
	class ImgOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(FavorableDetailActivity.this,
					ImagePreviewActivity.class);
			// The tag holds the row position set in getView; tapping the third picture gives tag 2
			// and opens models.get(2).getAb().
			intent.putExtra("bigImageUrl",
					models.get((Integer) v.getTag()).getAb()); // 给bigImageUrl赋值大图的url地址

			startActivity(intent);
		}
	}

	/**
	 * Refreshes the picture strip when a message with arg1 set to 1 arrives.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.arg1 == 1) {
				adapter.notifyDataSetChanged();
			}
		}

	};

	public class ListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public ListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Reads the shared models field, so a replaced list only shows after
			// notifyDataSetChanged.
			return models.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the model.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			if (convertView == null) {
				holder = new ViewHolder();

				convertView = mInflater
						.inflate(R.layout.lv_item_favorable_detail, null);

				holder.img = (ImageView) convertView.findViewById(R.id.img_aa);
				holder.img.setTag(position);
				convertView.setTag(holder);

			} else {

				holder = (ViewHolder) convertView.getTag();
				// Reset on every reuse, so a recycled row's click opens the picture now at its
				// position, not the one it first showed.
				holder.img.setTag(position);
			}

			// 图片资源id
			String url = ConsumerHttpClientUtil.getImgActionUrl(models.get(
					position).getAa());

			// 显示图片的配置
			// URL,imageView,显示图片的配置
			new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.error)
					.showImageOnFail(R.drawable.error).cacheInMemory(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			// Loads with the shared ImageUtils options; the builder result on the lines above is
			// not used.
			ImageLoader.getInstance().displayImage(url, holder.img,
					ImageUtils.IMAGE_LOADER_OPTIONS); // 加载图片
			holder.img.setOnClickListener(new ImgOnClickListener());

			return convertView;
		}

	}

	private static class ViewHolder {

		String label;

		ImageView img;
	}

}
