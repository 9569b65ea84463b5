// Stand-in for the Umeng social SDK's TencentWBSsoHandler: Tencent Weibo sign-in, not done.
package com.umeng.socialize.sso;

public class TencentWBSsoHandler extends UMSsoHandler {
}
