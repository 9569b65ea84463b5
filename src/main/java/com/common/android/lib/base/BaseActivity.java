package com.common.android.lib.base;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

/**
 * Base screen: builds the page in onCreate (layout, intent, components, data), fills the title
 * bar and closes itself on the exit broadcast.
 */
public abstract class BaseActivity extends FragmentActivity {

	private ProgressDialog progressDialog;
	private BroadcastReceiver exitReceiver;

	protected abstract String getActivityTitle();

	protected abstract int getContentLayoutId();

	protected abstract void initComponents();

	protected abstract void loadData();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getContentLayoutId());
		initIntent();
		initComponents();
		if (!IsReloadData()) {
			loadData();
		}
		IntentFilter filter = new IntentFilter();
		if (addExitBroadcastAction(filter) && filter.countActions() > 0) {
			exitReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					BaseActivity.this.onReceive(context, intent);
				}
			};
			registerReceiver(exitReceiver, filter);
		}
	}

	protected void initIntent() {
	}

	/**
	 * When true, the screen (re)loads its data itself each time it comes to the foreground, so
	 * onCreate doesn't load it.
	 */
	protected boolean IsReloadData() {
		return false;
	}

	/**
	 * Adds the actions that close this screen. Returning false leaves the screen open on exit.
	 */
	public boolean addExitBroadcastAction(IntentFilter intentFilter) {
		intentFilter.addAction(getPackageName() + ".action.EXIT");
		return true;
	}

	public void onReceive(Context context, Intent intent) {
		finish();
	}

	protected void setTitleControlsInfo() {
		View title = findViewById(getResources().getIdentifier("title_bar_title_txt", "id", getPackageName()));
		if (title instanceof TextView) {
			((TextView) title).setText(getActivityTitle());
		}
		View left = findViewById(getResources().getIdentifier("title_bar_left_layout", "id", getPackageName()));
		if (left != null) {
			left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	public void showProgressDialog(String title, String message) {
		if (isFinishing()) {
			return;
		}
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		dismissProgressDialog();
		if (exitReceiver != null) {
			unregisterReceiver(exitReceiver);
			exitReceiver = null;
		}
		super.onDestroy();
	}
}
