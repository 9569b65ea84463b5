// Stand-in for the Umeng social SDK's SHARE_MEDIA: the platforms a share panel offers.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA, TENCENT
}
