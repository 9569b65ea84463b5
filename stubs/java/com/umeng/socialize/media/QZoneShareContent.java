// Stand-in for the Umeng social SDK's QZoneShareContent: the QQ zone share's content.
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
