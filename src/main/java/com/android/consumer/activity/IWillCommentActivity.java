/*
 * Submits a user's comment and four star ratings for one shop. The shop id comes from the "shopId"
 * intent extra in loadData. Pressing submit checks the text, requires a logged-in user (otherwise
 * opening the login screen), reads the rating bars and posts everything through
 * getIWillCommentResult. A positive reply finishes the screen, and every failure shows the same
 * "评论失败" toast.
 */
package com.android.consumer.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.android.consumer.R;
import com.android.consumer.base.ConsumerApplication;
import com.android.consumer.base.ConsumerBaseActivity;
import com.android.consumer.entity.UserInfoModel;
import com.android.consumer.network.BaseHttpResponseHandler;
import com.android.consumer.network.ConsumerHttpClientUtil;
import com.android.consumer.util.IntentUtil;
import com.android.consumer.util.JSONUtil;
import com.landatro.android.util.ToastUtil;
import com.landatro.android.util.ViewUtil;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * @Description:我要评论页面
 */
public class IWillCommentActivity extends ConsumerBaseActivity implements
		View.OnClickListener {
	
	/**
	 * Set in loadData from the "shopId" extra; it is passed to the server as is, null if the extra
	 * is absent.
	 */
	private String shopId;

	@Override
	protected String getActivityTitle() {
		return "评论";
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_iwill_comment;
	}

	@Override
	protected void initComponents() {
		setTitleControlsInfo();
		ViewUtil.setViewOnClickListener(this, R.id.btn_submit, this);
	}

	@Override
	protected void loadData() {
		shopId = getIntent().getStringExtra("shopId");
	}

	@Override
	public void onClick(View v) {
		// Only the submit button is handled; other ids fall through without action.
		switch(v.getId()) {
		case R.id.btn_submit:
			subminComment();
			break;
		}
	}
	
	private void subminComment() {
		String userId = null;
		EditText edt = (EditText) findViewById(R.id.edt_advice);
		String comm = edt.getText().toString();
		// The check uses the raw editable, so text made only of spaces counts as filled in.
		if(TextUtils.isEmpty(edt.getText())) {
			ToastUtil.show(this, "请填写评价内容！");
		} else {
			try {
				// With no logged-in user, this goes to the login screen and returns before any
				// rating is read or any request is sent.
				UserInfoModel userInfoModel = ConsumerApplication.getInstance().getLoginUser();
				if (userInfoModel != null) {
					// The value sent to the server as the user id is the login model's getAa().
					userId = userInfoModel.getAa();
				} else {
					IntentUtil.goLoginActivity(this);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			RatingBar rtbrq = (RatingBar) findViewById(R.id.rtb_rq);
			RatingBar rtbhj = (RatingBar) findViewById(R.id.rtb_hj);
			RatingBar rtbfw = (RatingBar) findViewById(R.id.rtb_fw);
			RatingBar rtbpl = (RatingBar) findViewById(R.id.rtb_pl);
			// The float ratings are cut to whole numbers: 3.5 stars becomes 3.
			int rq = (int) rtbrq.getRating();
			int hj = (int) rtbhj.getRating();
			int fw = (int) rtbfw.getRating();
			int pl = (int) rtbpl.getRating();
			showProgressDialog("", "正在加载数据，请稍候...");
			// 提交评论
			ConsumerHttpClientUtil.getIWillCommentResult(shopId, userId, rq, hj, fw, pl, 
					comm, new BaseHttpResponseHandler() {
				/**
				 * 成功回调
				 */
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String rawJsonResponse, Object response) {
					dismissProgressDialog();
					try {
						// JSONUtil.code decides success; a parse exception is treated the same as
						// a negative reply.
						if (JSONUtil.code(rawJsonResponse)) {
							ToastUtil.show(IWillCommentActivity.this, "评论成功");
							finish();
						} else {
							ToastUtil.show(IWillCommentActivity.this, "评论失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.show(IWillCommentActivity.this, "评论失败");
					}
				}
				/**
				 * 失败回调
				 */
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, String rawJsonData,
						Object errorResponse) {
					// A transport failure gives the same toast as a rejected comment, and the
					// screen stays open.
					dismissProgressDialog();
					ToastUtil.show(IWillCommentActivity.this, "评论失败");
				}
			});
		}
	}
}
