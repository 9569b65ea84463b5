package com.android.consumer.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.android.consumer.R;
import com.android.consumer.base.ConsumerApplication;
import com.android.consumer.base.ConsumerBaseActivity;
import com.android.consumer.controls.dialog.DeleteCurrentCountDialog;
import com.android.consumer.controls.dialog.TakeCountDialog;
import com.android.consumer.entity.AccountRemainModel;
import com.android.consumer.network.BaseHttpResponseHandler;
import com.android.consumer.network.ConsumerHttpClientUtil;
import com.android.consumer.util.IntentUtil;
import com.android.consumer.util.JSONUtil;
import com.landatro.android.util.TextViewUtil;
import com.landatro.android.util.ToastUtil;
import com.landatro.android.util.ViewUtil;
import com.landatro.javase.util.DataUtil;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * @Description:我的账户：当前积分、提现账号（设置、修改、删除）、提现和交易记录。
 * The withdrawal account is kept in prefs "config" (isSave, alipayNumber, applayName), where
 * SettingTakeMoneyCount and UpdateTakeMoneyCount write it. A user has one account, so its bind
 * code is the user id.
 */
public class AccountBalanceActivity extends ConsumerBaseActivity implements View.OnClickListener {
	private static final String[] TYPES = { "银行卡", "支付宝", "微信" };
	private SharedPreferences sp;
	private String userId;

	@Override
	protected String getActivityTitle() {
		return "我的账户";
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_account_balance;
	}

	@Override
	protected void initComponents() {
		setTitleControlsInfo();
		sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		userId = ConsumerApplication.getInstance().getLoginUserId();
		ViewUtil.setViewOnClickListener(this, R.id.ll_set_account, this);
		ViewUtil.setViewOnClickListener(this, R.id.ll_update_account, this);
		ViewUtil.setViewOnClickListener(this, R.id.ll_delete_account, this);
		ViewUtil.setViewOnClickListener(this, R.id.ll_take_money, this);
		ViewUtil.setViewOnClickListener(this, R.id.ll_trade_list, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (sp.getBoolean("isSave", false)) {
			TextViewUtil.setText(this, R.id.txt_bind_account,
					sp.getString("applayName", "") + "  " + sp.getString("alipayNumber", ""));
		} else {
			TextViewUtil.setText(this, R.id.txt_bind_account, "未设置提现账号");
		}
	}

	@Override
	protected void loadData() {
		if (userId == null) {
			return;
		}
		showProgressDialog("", "正在加载数据，请稍候...");
		ConsumerHttpClientUtil.getUserAccountRemain(userId, new BaseHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
				dismissProgressDialog();
				try {
					if (JSONUtil.code(rawJsonResponse)) {
						AccountRemainModel model = JSONUtil.parseObject(AccountRemainModel.class, rawJsonResponse, null);
						if (model == null) {
							ToastUtil.show(AccountBalanceActivity.this, "无积分数据");
						} else {
							TextViewUtil.setText(AccountBalanceActivity.this, R.id.current_count, String.valueOf(model.getAa()));
						}
					} else {
						ToastUtil.show(AccountBalanceActivity.this, JSONUtil.getErrorCode(rawJsonResponse));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
				dismissProgressDialog();
				ToastUtil.show(AccountBalanceActivity.this, "数据加载失败，请稍后重试");
			}
		});
	}

	@Override
	public void onClick(View v) {
		boolean saved = sp.getBoolean("isSave", false);
		if (v.getId() == R.id.ll_trade_list) {
			IntentUtil.goMyTradeListActivity(this);
		} else if (v.getId() == R.id.ll_set_account) {
			if (saved) {
				ToastUtil.show(this, "已设置提现账号，可修改或删除");
			} else {
				chooseType(SettingTakeMoneyCount.class);
			}
		} else if (!saved) {
			ToastUtil.show(this, "请先设置提现账号");
		} else if (v.getId() == R.id.ll_update_account) {
			chooseType(UpdateTakeMoneyCount.class);
		} else if (v.getId() == R.id.ll_delete_account) {
			DeleteCurrentCountDialog dialog = new DeleteCurrentCountDialog(this, userId, sp.getString("alipayNumber", ""));
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					// After a removal the dialog opens a fresh account page.
					if (!sp.getBoolean("isSave", false)) {
						finish();
					}
				}
			});
			dialog.show();
		} else if (v.getId() == R.id.ll_take_money) {
			String count = TextViewUtil.getTextString(this, R.id.current_count);
			new TakeCountDialog(this, userId, DataUtil.getDouble(count, 0), userId).show();
		}
	}

	/**
	 * Asks for the kind of account, then opens the given form with it ("gg": 0 bank card, 1 Alipay,
	 * 2 WeChat).
	 */
	private void chooseType(final Class<?> form) {
		new AlertDialog.Builder(this).setTitle("选择提现方式").setItems(TYPES, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(AccountBalanceActivity.this, form);
				intent.putExtra("gg", String.valueOf(which));
				intent.putExtra("bindCode", userId);
				startActivity(intent);
				if (form == SettingTakeMoneyCount.class) {
					// The form opens a fresh account page once the account is saved.
					finish();
				}
			}
		}).show();
	}
}
