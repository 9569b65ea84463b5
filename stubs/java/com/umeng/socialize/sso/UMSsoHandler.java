// Stand-in for the Umeng social SDK's UMSsoHandler: a platform's sign-in handler; no sign-in is done, so adding it does nothing.
package com.umeng.socialize.sso;

public abstract class UMSsoHandler {

	public void addToSocialSDK() {
	}
}
