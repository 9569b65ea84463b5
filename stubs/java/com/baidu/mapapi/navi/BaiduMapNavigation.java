// Stand-in for the Baidu map SDK's BaiduMapNavigation: hands the route to whatever maps app views a directions URL.
package com.baidu.mapapi.navi;

import java.util.Locale;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BaiduMapNavigation {

	/** Opens the route from the start to the end point; throws when no installed app can view it. */
	public static void openBaiduMapNavi(NaviParaOption option, Context context)
			throws BaiduMapAppNotSupportNaviException {
		Uri uri = Uri.parse(String.format(Locale.US, "https://maps.google.com/maps?saddr=%f,%f&daddr=%f,%f",
				option.startPoint.latitude, option.startPoint.longitude,
				option.endPoint.latitude, option.endPoint.longitude));
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			throw new BaiduMapAppNotSupportNaviException("no app views " + uri);
		}
		context.startActivity(intent);
	}
}
