// Stand-in for the BeeCloud payment SDK's BCReqParams: names the payment channels.
package cn.beecloud.entity;

public class BCReqParams {

	public enum BCChannelTypes {
		UN_APP, ALI_APP, WX_APP
	}
}
