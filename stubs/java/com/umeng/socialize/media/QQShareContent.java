// Stand-in for the Umeng social SDK's QQShareContent: the QQ share's content.
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
