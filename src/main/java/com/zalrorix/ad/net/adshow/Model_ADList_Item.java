package com.zalrorix.ad.net.adshow;

/**
 * One ad: its picture, the page it links to, its title.
 */
public class Model_ADList_Item {

	private String adImgUrl;
	private String adLinkUrl;
	private String adTitle;

	public String getAdImgUrl() {
		return adImgUrl;
	}

	public void setAdImgUrl(String adImgUrl) {
		this.adImgUrl = adImgUrl;
	}

	public String getAdLinkUrl() {
		return adLinkUrl;
	}

	public void setAdLinkUrl(String adLinkUrl) {
		this.adLinkUrl = adLinkUrl;
	}

	public String getAdTitle() {
		return adTitle;
	}

	public void setAdTitle(String adTitle) {
		this.adTitle = adTitle;
	}
}
