// Stand-in for the BeeCloud payment SDK's BeeCloud: takes the app's keys; no payment service is reached.
package cn.beecloud;

public class BeeCloud {

	public static void setAppIdAndSecret(String appId, String appSecret) {
	}
}
