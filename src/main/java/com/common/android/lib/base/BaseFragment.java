/*
 * Fragment base that inflates its layout in onCreateView, hands the root to initComponents and
 * then calls loadData, so widgets exist before data loading starts. It also provides a lazily made
 * main-thread Handler and one reusable progress dialog that is dismissed in onDestroy.
 */
package com.common.android.lib.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base page: onCreateView inflates the layout, then initComponents and loadData run.
 */
public abstract class BaseFragment extends Fragment {

	/** Whether the page's data is to be loaded again; pages clear it as they load. */
	protected boolean bReloadData;
	private ProgressDialog progressDialog;
	/**
	 * Created on first use and bound to the main looper, so posted work runs on the UI thread
	 * whichever thread posts it.
	 */
	private Handler handler;

	protected abstract int getFragmentLayoutId();

	protected abstract void initComponents(View root);

	protected abstract void loadData();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(getFragmentLayoutId(), container, false);
		initComponents(root);
		loadData();
		return root;
	}

	public FragmentActivity getFragmentActivity() {
		return getActivity();
	}

	public Handler getHandler() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		return handler;
	}

	public void showProgressDialog(String title, String message) {
		// Defaults to a dialog the user can cancel with back.
		showProgressDialog(title, message, true);
	}

	public void showProgressDialog(String title, String message, boolean cancelable) {
		FragmentActivity activity = getActivity();
		// Skipped while the fragment is detached or its activity is finishing, since a dialog
		// needs a live activity window.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (progressDialog == null) {
			// One dialog is reused across calls, and later calls only change its title, message
			// and cancelability.
			progressDialog = new ProgressDialog(activity);
		}
		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(cancelable);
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
	public void onDestroy() {
		// Dismissed before destruction so no dialog is left showing when the page goes away.
		dismissProgressDialog();
		super.onDestroy();
	}
}
