// Stand-in for the Baidu navigation SDK's BaiduNaviManager: no navigation engine; init and launchNavigator do nothing (only dead code calls them).
package com.baidu.navisdk.adapter;

import java.util.List;

import android.app.Activity;

public class BaiduNaviManager {

	public interface NaviInitListener {
		void onAuthResult(int status, String msg);
	}

	public interface RoutePlanListener {
		void onJumpToNavigator();

		void onRoutePlanFailed();
	}

	private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();

	public static BaiduNaviManager getInstance() {
		return INSTANCE;
	}

	public void init(Activity activity, String sdcardPath, String appFolderName,
			NaviInitListener listener, Object ttsCallback) {
	}

	/** No route is planned: always false. */
	public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference,
			boolean realGps, RoutePlanListener listener) {
		return false;
	}
}
