/*
 * Shows the user's invite code as text and as a QR image, and lets it be shared to several social
 * platforms through the social SDK. initComponents hooks the title-bar share button, registers the
 * platform handlers and builds one share content object per platform with an image, a title and a
 * link. loadData fetches the code for the login id; its callback writes the code into the page,
 * sets each share object's body text through setContent and draws the QR bitmap. setContent needs
 * setShareContent to have created those objects first. The share panel opened from the title bar
 * uses whatever content the objects hold at that moment.
 */
package com.android.consumer.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.android.consumer.R;
import com.android.consumer.base.ConsumerApplication;
import com.android.consumer.base.ConsumerBaseActivity;
import com.android.consumer.entity.u8Model;
import com.android.consumer.network.BaseHttpResponseHandler;
import com.android.consumer.network.ConsumerHttpClientUtil;
import com.android.consumer.util.JSONUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.landatro.android.util.TextViewUtil;
import com.landatro.android.util.ToastUtil;
import com.landatro.android.util.ViewUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.Hashtable;

import org.apache.http.Header;

public class MyU8codeActivity extends ConsumerBaseActivity implements
		View.OnClickListener {
	/**
	 * Side length of the QR image in pixels. The same values size the encoded matrix, the pixel
	 * buffer and the bitmap, and QR_WIDTH is also the row stride.
	 */
	private int QR_WIDTH = 300;

	private int QR_HEIGHT = 300;

	@Override
	protected String getActivityTitle() {
		return "我的邀请码";
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_invite_code;
	}

	@Override
	protected void initIntent() {
	}

	@Override
	protected void initComponents() {
		setTitleControlsInfo();
		// The title-bar right area becomes the share button, handled in onClick.
		ViewUtil.setViewOnClickListener(this, R.id.title_bar_right_layout, this);

		ImageView image = (ImageView) findViewById(R.id.title_bar_right_img);
		image.setVisibility(View.VISIBLE);
		image.setImageResource(R.drawable.share);

		// 首先配置第三方平台
		configPlatforms();
		// 设置分享内容
		setShareContent();
	}

	/**
	 * Created with the activity, before initComponents runs, because configPlatforms and
	 * setShareContent both use it.
	 */
	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.login");

	/**
	 * Registers single sign-on handlers for the two microblog platforms, then the QQ, QZone and
	 * WeChat handlers.
	 */
	private void configPlatforms() {
		// 添加新浪SSO授权
		mController.getConfig().setSsoHandler(new SinaSsoHandler());

		// 添加腾讯微博SSO授权
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());

		// 添加QQ、QZone平台
		addQQQZonePlatform();

		// 添加微信、微信朋友圈平台
		addWXPlatform();
	}

	/**
	 * One content object per platform. setShareContent creates them and setContent later adds the
	 * text that carries the code.
	 */
	WeiXinShareContent weixinContent;
	CircleShareContent circleMedia;
	QZoneShareContent qzone;
	QQShareContent qqShareContent;
	TencentWbShareContent tencent;
	SinaShareContent sina;

	// 设置分享内容
	private void setShareContent() {

		// 配置SSO
		mController.getConfig().setSsoHandler(new SinaSsoHandler());

		// 添加腾讯微博SSO授权
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());

		// 设置分享内容
		UMImage urlImage = new UMImage(this, R.drawable.code);
		// 微信分享
		weixinContent = new WeiXinShareContent();
		weixinContent.setShareImage(urlImage);
		weixinContent.setTitle(getString(R.string.u8_code_title));
		weixinContent.setTargetUrl(getString(R.string.u8_code_url));
		// Each platform gets the same image, title and target link from resources; the body text
		// is left for setContent once the code is known.
		mController.setShareMedia(weixinContent);

		// 朋友圈分享
		circleMedia = new CircleShareContent();
		circleMedia.setShareImage(urlImage);
		circleMedia.setTitle(getString(R.string.u8_code_title));
		circleMedia.setTargetUrl(getString(R.string.u8_code_url));
		mController.setShareMedia(circleMedia);

		// QQ空间
		qzone = new QZoneShareContent();
		qzone.setShareImage(urlImage);
		qzone.setTitle(getString(R.string.u8_code_title));
		qzone.setTargetUrl(getString(R.string.u8_code_url));
		mController.setShareMedia(qzone);

		// QQ
		qqShareContent = new QQShareContent();
		qqShareContent.setShareImage(urlImage);
		qqShareContent.setTitle(getString(R.string.u8_code_title));
		qqShareContent.setTargetUrl(getString(R.string.u8_code_url));
		mController.setShareMedia(qqShareContent);

		// 腾讯微博
		tencent = new TencentWbShareContent();
		tencent.setShareImage(urlImage);
		tencent.setTitle(getString(R.string.u8_code_title));
		tencent.setTargetUrl(getString(R.string.u8_code_url));
		mController.setShareMedia(tencent);

		// 新浪微博分享设置内容
		sina = new SinaShareContent();
		// 新浪微博分享设置图片
		sina.setShareImage(urlImage);
		sina.setTitle(getString(R.string.u8_code_title));
		sina.setTargetUrl(getString(R.string.u8_code_url));
		mController.setShareMedia(sina);

	}

	/**
	 * Every share object gets the same text: the u8_code_content string resource formatted with
	 * the code.
	 */
	private void setContent(String code) {
		// 设置分享内容
		qqShareContent.setShareContent(getString(R.string.u8_code_content,code));

		// 设置分享内容
		qzone.setShareContent(getString(R.string.u8_code_content,code));

		tencent.setShareContent(getString(R.string.u8_code_content,code));

		sina.setShareContent(getString(R.string.u8_code_content,code));


		weixinContent.setShareContent(getString(R.string.u8_code_content,code));


		circleMedia.setShareContent(getString(R.string.u8_code_content,code));
	}

	@Override
	public void onClick(View v) {
		// Only the title-bar right area has a case; clicks from any other view are ignored.
		switch (v.getId()) {
		// 添加自定义平台
		case R.id.title_bar_right_layout:
			addCustomPlatforms();
			break;
		default:
			break;
		}
	}

	// 添加自定义平台
	private void addCustomPlatforms() {
		// 添加微信平台
		addWXPlatform();
		// 添加QQ空间
		addQQQZonePlatform();

		// The handlers are added again before the panel opens, and setPlatforms lists the six
		// targets offered in it.
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
				SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT);

		mController.openShare(this, false);
	}

	// 添加QQ平台支持
	private void addQQQZonePlatform() {
		String appId = "YOUR_QQ_APP_ID";
		String appKey = "YOUR_QQ_APP_KEY";
		// 添加QQ支持, 并且设置QQ分享内容的target url
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, appId, appKey);
		// The QQ handler carries its own target link, separate from the link set on the share
		// content objects.
		qqSsoHandler.setTargetUrl("http://www.umeng.com");
		qqSsoHandler.addToSocialSDK();

		// 添加QZone平台
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, appId,
				appKey);
		qZoneSsoHandler.addToSocialSDK();
	}

	private void addWXPlatform() {
		String appId = "YOUR_WX_APP_ID";
		String appSecret = "YOUR_WX_APP_SECRET";
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(this, appId, appSecret);
		wxHandler.addToSocialSDK();

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(this, appId, appSecret);
		// The second WeChat handler is flagged for circle sharing, so WeChat chats and the circle
		// are separate targets.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}

	@Override
	protected void loadData() {
		// Without a login id no request is made, so the code, the share text and the QR image stay
		// empty.
		String userId = ConsumerApplication.getInstance().getLoginUserId();
		if (userId != null) {
			showProgressDialog("", "正在获取，请稍候...");
			ConsumerHttpClientUtil.getu8(userId,
					new BaseHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode,
								Header[] headers, String rawJsonResponse,
								Object response) {
							dismissProgressDialog();
							try {
								// A null model gets a "no data" toast. Otherwise the code string
								// drives the text view, the share text and the QR image, in that
								// order.
								u8Model model = JSONUtil.parseObject(
										u8Model.class, rawJsonResponse, null);
								if (model == null) {
									ToastUtil.show(MyU8codeActivity.this,
											"无数据");
									return;
								}
								TextViewUtil.setText(MyU8codeActivity.this, R.id.txt_code,
										model.getCde());
								setContent(model.getCde());
								showu8Img(model.getCde());
							} catch (Exception e) {
								// Any exception here is only logged; the dialog has already been
								// closed at the start of the callback.
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, String rawJsonData,
								Object errorResponse) {
							// A failure only closes the dialog and shows no message.
							dismissProgressDialog();
						}
					});
		}
	}

	// 更新图片
	private void showu8Img(String code) {
		try {
			QRCodeWriter qw = new QRCodeWriter();
			// The character set hint makes any non-ASCII characters in the code encode as UTF-8.
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix bm = qw.encode(code, BarcodeFormat.QR_CODE,
					QR_WIDTH, QR_HEIGHT, hints);
			int h, w;

			// Row-major ARGB buffer: the module at column w and row h goes to index QR_WIDTH * h +
			// w. Example: w = 5, h = 2 gives 2 * 300 + 5 = 605.
			int[] pixels = new int[QR_HEIGHT * QR_WIDTH];
			for (h = 0; h < QR_HEIGHT; h++) {
				for (w = 0; w < QR_WIDTH; w++) {
					// Set modules become opaque black and all others opaque white, so the image
					// has no transparent pixels.
					if (bm.get(w, h)) {
						pixels[QR_WIDTH * h + w] = 0xFF000000;
					} else {
						pixels[QR_WIDTH * h + w] = 0xFFFFFFFF;
					}
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
					Bitmap.Config.ARGB_8888);
			// Offset 0 and stride QR_WIDTH match the row-major layout of the buffer filled above.
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
			ImageView img = (ImageView) findViewById(R.id.img_code);
			img.setImageBitmap(bitmap);

		} catch (WriterException e) {
			// An encoding failure is only logged, and the image view keeps whatever it showed
			// before.
			e.printStackTrace();
		}
	}
}
