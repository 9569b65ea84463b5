// Stand-in for the Umeng social SDK's UMQQSsoHandler: QQ sign-in, not done.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
	}

	public void setTargetUrl(String targetUrl) {
	}
}
