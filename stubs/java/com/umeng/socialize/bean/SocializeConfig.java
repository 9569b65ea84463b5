// Stand-in for the Umeng social SDK's SocializeConfig: takes the platform settings; Android's share chooser needs none of them.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	public void setSsoHandler(UMSsoHandler handler) {
	}

	public void setPlatforms(SHARE_MEDIA... platforms) {
	}
}
