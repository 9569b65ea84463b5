// Stand-in for the Umeng social SDK's share content base: the image, title, link and text of one platform's share.
package com.umeng.socialize.media;

public abstract class BaseShareContent {

	private UMImage shareImage;
	private String title;
	private String targetUrl;
	private String shareContent;

	public void setShareImage(UMImage shareImage) {
		this.shareImage = shareImage;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}
}
