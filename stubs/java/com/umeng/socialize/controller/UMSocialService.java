// Stand-in for the Umeng social SDK's UMSocialService: shares the share content's text and link through Android's share chooser.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.BaseShareContent;

public class UMSocialService {

	private final SocializeConfig config = new SocializeConfig();
	private BaseShareContent shareMedia;

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return config;
	}

	/** The last content set is the one shared. */
	public void setShareMedia(BaseShareContent shareMedia) {
		this.shareMedia = shareMedia;
	}

	public void openShare(Activity activity, boolean forceLogin) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		if (shareMedia != null) {
			String text = shareMedia.getShareContent();
			String url = shareMedia.getTargetUrl();
			if (url != null && (text == null || !text.contains(url))) {
				text = text == null ? url : text + " " + url;
			}
			send.putExtra(Intent.EXTRA_SUBJECT, shareMedia.getTitle());
			send.putExtra(Intent.EXTRA_TEXT, text);
		}
		activity.startActivity(Intent.createChooser(send, "分享"));
	}
}
