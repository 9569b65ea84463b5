/*
 * Lets the logged-in user edit their nickname, signature, gender and avatar, then submits them to
 * the server. initComponents fills the form from the cached login user, and getData then asks the
 * server for fresh data, which showUserInfo writes over those fields. Tapping the avatar opens a
 * popup offering the camera or a picker, and onActivityResult shrinks the returned picture to
 * 100x100, shows it and keeps it as Base64 PNG text in base_64. The radio listener keeps gender
 * current, and updateUserInfo reads gender, base_64 and the two text fields on a background thread
 * when submit is pressed.
 */
package com.android.consumer.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.consumer.R;
import com.android.consumer.base.ConsumerApplication;
import com.android.consumer.base.ConsumerBaseActivity;
import com.android.consumer.entity.UserInfoModel;
import com.android.consumer.network.BaseHttpResponseHandler;
import com.android.consumer.network.ConsumerHttpClientUtil;
import com.android.consumer.util.BitmUtil;
import com.android.consumer.util.FileUtils;
import com.android.consumer.util.ImageUtils;
import com.android.consumer.util.JSONUtil;
import com.landatro.android.util.TextViewUtil;
import com.landatro.android.util.ToastUtil;
import com.landatro.android.util.ViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * 修改资料（修改头像，昵称，性别,签名）
 * 
 */
public class EditUserInfoActivity extends ConsumerBaseActivity implements
		View.OnClickListener {

	/**
	 * Assigned in initComponents before initAnim runs, because the popup and the intents built
	 * there are created from it.
	 */
	private Context context;

	private PopupWindow pop = null;
	/**
	 * Request code for the camera result; the picker uses request code 10.
	 */
	private static final int TAKE_PICTURE = 1;
	/**
	 * Set by photo() just before the camera starts, and read back in onActivityResult to find the
	 * stored picture.
	 */
	private Uri photoUri;
	private ImageView img;
	/**
	 * Holds "1" for male or "0" for female once initComponents has run, and is sent as is on
	 * submit.
	 */
	private String gender;
	private String userId;
	private EditText edtName;
	private View parentView;// 主界面
	/**
	 * The popup's menu panel; it is animated in on show, and every dismiss path clears its
	 * animation.
	 */
	private LinearLayout llPopUp;

	@Override
	protected String getActivityTitle() {
		return "修改资料";
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_update_info;
	}

	@Override
	protected void initComponents() {

		setTitleControlsInfo();

		// The screen's own content view, in its window: the anchor passed to showAtLocation when the
		// avatar is tapped.
		parentView = findViewById(android.R.id.content);
		// 提交按钮
		ViewUtil.setViewOnClickListener(this, R.id.btn_commit, this);

		// Must be set before initAnim, because new PopupWindow(context) there needs a non-null
		// context.
		context = this;

		RadioGroup group = (RadioGroup) this.findViewById(R.id.rg_group);
		img = (ImageView) findViewById(R.id.img_favicon);

		// The cached avatar shows at once; getData may replace it when the server answers.
		String favicon = ConsumerApplication.getInstance().getLoginUser()
				.getAc();
		if (favicon != null) {
			ImageLoader.getInstance().displayImage(
					ConsumerHttpClientUtil.getImgActionUrl(favicon), img,
					ImageUtils.IMAGE_LOADER_OPTIONS);
		}
		// 弹出框
		initAnim();

		// The request is asynchronous; when it succeeds, showUserInfo replaces the nickname,
		// signature and avatar set further down.
		getData();

		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Animation animation = AnimationUtils.loadAnimation(context,
						R.anim.discuss_menu_in);
				llPopUp.startAnimation(animation);
				// Anchored to the bottom of the content view, so the menu slides up from the
				// screen's foot.
				pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			}
		});

		// 用户名
		String nick = ConsumerApplication.getInstance().getLoginUser().getAb();
		// 签名
		String mark = ConsumerApplication.getInstance().getLoginUser().getAh();
		// 用户昵称
		edtName = (EditText) findViewById(R.id.edt_name);
		edtName.setText(nick);
		// 光标移动到最后
		try {
			Editable etext = edtName.getText();
			// Puts the cursor after the last character so typing continues the nickname.
			Selection.setSelection(etext, etext.length());
		} catch (Exception e) {
			e.printStackTrace();
		}
		//签名
		TextViewUtil.setText(this, R.id.edt_qianming, mark);
		//性别
		gender = ConsumerApplication.getInstance().getLoginUser().getAg();
		// Any stored value other than "0", null included, becomes male "1", so gender is only ever
		// "0" or "1".
		if ("0".equals(gender)) {
			group.check(R.id.rbn_female);
		} else {
			gender = "1";
			group.check(R.id.rbn_male);
		}
		// Radio ids other than the two buttons leave gender unchanged.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int id) {
				switch (id) {
				case R.id.rbn_male:
					gender = "1";
					break;
				case R.id.rbn_female:
					gender = "0";
					break;
				}
			}
		});

	}

	@Override
	protected void loadData() {

	}

	@Override
	public void onClick(View v) {

		// The submit button is registered with this activity as its listener; the avatar has its
		// own listener.
		updateUserInfo();

	}

	private void updateUserInfo() {
		// Without a logged-in user id the click does nothing and shows no message.
		userId = ConsumerApplication.getInstance().getLoginUserId();
		if (null != userId) {
			// A null value is sent as an empty string.
			String ti = ConsumerApplication.getInstance().getLoginUser().getAi();
			if (ti == null) {
				ti = "";
			}
			// 签名
			EditText qian = (EditText) this.findViewById(R.id.edt_qianming);
			String mark = qian.getText().toString();
			String nick = edtName.getText().toString();
			// Only an exactly empty nickname is refused; a nickname of spaces is submitted.
			if ("".equals(nick)) {
				ToastUtil.show(this, "用户昵称不能为空");
			} else {
				showProgressDialog("", "正在提交，请稍后...");
				// ti is reassigned above, so the anonymous Runnable can't capture it; this final
				// copy is captured instead.
				final String fti = ti;
				// The synchronous request runs off the UI thread; its answer is shown back on it.
				new Thread(new Runnable() { public void run() {
				// gender and base_64 are read here when the thread runs, so a new avatar chosen
				// after a cancel is still sent.
				final String result = ConsumerHttpClientUtil.updateUserInfo(userId,
						nick, gender, mark, fti, base_64);
				runOnUiThread(new Runnable() { public void run() {
				// Dismissed before the result is checked, so the dialog closes on success and on
				// failure alike.
				dismissProgressDialog();
				try {
					// No answer, or one that can't be read, shows as a failure; the activity stays open.
					if (JSONUtil.code(result)) {
						ToastUtil.show(EditUserInfoActivity.this, "修改成功");
						finish();
					} else {
						ToastUtil.show(EditUserInfoActivity.this, "修改失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.show(EditUserInfoActivity.this, "修改失败");
				}
				} }); } }).start();
			}
		}
	}

	/**
	 * 弹出动画
	 */
	public void initAnim() {
		// Built once per screen; an empty background together with focusable and outside-touchable
		// lets a tap outside the popup, or the back key, close it.
		pop = new PopupWindow(context);

		View view = getLayoutInflater().inflate(R.layout.pop_activity_menu,
				null);

		llPopUp = (LinearLayout) view
				.findViewById(R.id.ll_pop_activity_menu);

		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);

		RelativeLayout rlParent = (RelativeLayout) view
				.findViewById(R.id.layout_pop_activity_content);
		Button btnPhone = (Button) view
				.findViewById(R.id.btn_pop_activity_menu_phone);
		Button btnLocal = (Button) view
				.findViewById(R.id.btn_pop_activity_menu_bendi);
		Button btnCancel = (Button) view
				.findViewById(R.id.btn_pop_activity_menu_cancel);

		// The popup's outer layout closes it when the area around the menu is tapped.
		rlParent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				llPopUp.clearAnimation();
			}
		});

		btnPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				photo();
				pop.dismiss();
				llPopUp.clearAnimation();
			}
		});

		btnLocal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ChoosePhoteActivity.class);

				// The picker is asked for one picture; its result comes back with request code 10
				// through BitmUtil.publicList.
				intent.putExtra("picCount", 1);
				startActivityForResult(intent, 10);
				pop.dismiss();
				llPopUp.clearAnimation();
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				llPopUp.clearAnimation();
			}
		});

	}

	/**
	 * 拍照
	 */
	protected void photo() {
		// Without mounted external storage the camera is not started and a toast is shown.
		// Otherwise an empty MediaStore row is inserted so the camera writes the full-size photo
		// to its Uri, which onActivityResult later queries.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			ContentValues values = new ContentValues();
			photoUri = this.getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 指定照相机拍照照片保存的路径
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(intent, TAKE_PICTURE);
		} else {
			Toast.makeText(context, "没有内存卡!", Toast.LENGTH_SHORT).show();
		}
	}

	private String path = "";
	/**
	 * Base64 text of the latest 100x100 avatar as PNG; it is sent with every submit.
	 */
	private String base_64 = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled camera or picker leaves the avatar and base_64 as they were.
		if (resultCode == RESULT_CANCELED) {// 取消
		} else {
			switch (requestCode) {
			//拍照
			case TAKE_PICTURE:
				ContentResolver resolver = this.getContentResolver();
				// Column index 1 of the row is read as the file path of the photo.
				Cursor cursor = resolver.query(photoUri, null, null, null,
						null);
				if (cursor != null
						&& cursor.moveToNext()) {
					// 获取到照片的存放地址
					String path = cursor.getString(1);

					BitmapFactory.Options options = new BitmapFactory.Options();
					// Decodes at half width and half height, a quarter of the pixels; a 3000x4000
					// photo becomes 1500x2000.
					options.inSampleSize = 2;
					Bitmap bm = BitmapFactory.decodeFile(path, options);

					String name = String.valueOf(System.currentTimeMillis());
					FileUtils.saveBitmap(bm, name);
							
					String saveFilePath = Environment
							.getExternalStorageDirectory() + "/Photo_AS/";
					
					Bitmap avatar = zoomImage(bm, 100.0f, 100.0f);
					img.setImageBitmap(avatar);
					base_64 = bitmaptoString(avatar);
					// Uses the same timestamp name given to saveBitmap above.
					this.path = saveFilePath + name + ".JPEG";
				}
				// Closed even when the row could not be read, so the cursor is released on every
				// path.
				if (cursor != null) {
					cursor.close();
				}
				break;
			case 10://相册
				// The chosen picture is at index 0 of BitmUtil.publicList; with none chosen the avatar stays.
				if (BitmUtil.publicList.isEmpty()) {
					break;
				}
				Bitmap bm = BitmUtil.publicList.get(0).getBitmap();
				Bitmap avatar = zoomImage(bm, 100.0f, 100.0f);
				img.setImageBitmap(avatar);
				base_64 = bitmaptoString(avatar);
				this.path = BitmUtil.publicList.get(0).getImagePath();

				break;
			}
		}
	}

	/**
	 * 根据用户提供的尺寸缩放图片
	 */
	public Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {
		// 获取这个图片的宽和高
		float width = bgimage.getWidth();
		float height = bgimage.getHeight();

		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();

		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		// Width and height scale separately, so aspect ratio is not kept; 1500x2000 gives factors
		// 0.0667 and 0.05, and both yield a 100x100 result.
		float scaleHeight = ((float) newHeight) / height;
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);

		return Bitmap.createBitmap(bgimage, 0, 0, (int) width,
				(int) height, matrix, true);
	}

	// bitmap转string
	public String bitmaptoString(Bitmap bitmap) {
		// 将Bitmap转换成字符串
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument has no effect, and Base64.DEFAULT breaks the
		// text into lines.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);
		byte[] bytes = bStream.toByteArray();
		return Base64.encodeToString(bytes, Base64.DEFAULT);
	}

	/**
	 * 加载个人信息
	 */
	public void getData() {
		UserInfoModel loginUser = ConsumerApplication.getInstance()
				.getLoginUser();
		// Without a login user no request is made and the form keeps its cached values.
		if (loginUser != null) {
			String userId = loginUser.getAa();
			ConsumerHttpClientUtil.getUserInfo(userId,
					new BaseHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String rawJsonResponse, Object response) {
							boolean code = false;
							try {
								// A parse error leaves code false, so the response is treated as
								// an error.
								code = JSONUtil.code(rawJsonResponse);
							} catch (JSONException e) {

								e.printStackTrace();
							}
							if (code) {
								String strOK = null;
								try {
									strOK = JSONUtil.getOKCode(rawJsonResponse);
								} catch (JSONException e) {

									e.printStackTrace();
								}
								// The profile under "cnf" is parsed only when the code check
								// passes and getOKCode yields null; a parse failure only prints
								// the stack trace.
								if (strOK == null) {
									try {
										UserInfoModel model = JSONUtil
												.parseObject(
														UserInfoModel.class,
														rawJsonResponse, "cnf");
										showUserInfo(model);
									} catch (JSONException e) {

										e.printStackTrace();
									}
								}
							} else {
								try {
									// 错误码
									JSONUtil.getErrorCode(rawJsonResponse);
								} catch (JSONException e) {
									e.printStackTrace();
								}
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
	}

	/**
	 * 显示用户信息
	 * 
	 * @param loginUser
	 */
	public void showUserInfo(UserInfoModel loginUser) {
		// A null model clears the nickname and signature; the avatar is reloaded only when favicon
		// isn't "".
		String userName = "";
		String favicon = "";
		String selfSign = "";
		if (loginUser != null) {
			// 用户昵称
			userName = loginUser.getAb();
			// 用户头像
			favicon = loginUser.getAc();
			// 签名
			selfSign = loginUser.getAh();
		}
		edtName.setText(userName);
		try {
			Editable etext = edtName.getText();
			Selection.setSelection(etext, etext.length());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 签名
		TextViewUtil.setText(this, R.id.edt_qianming, selfSign);
		// 用户头像
		if (!"".equals(favicon)) {
			ImageLoader.getInstance()
					.displayImage(ConsumerHttpClientUtil.getImgActionUrl(favicon),
							img, ImageUtils.IMAGE_LOADER_OPTIONS);
		}
	}
}
