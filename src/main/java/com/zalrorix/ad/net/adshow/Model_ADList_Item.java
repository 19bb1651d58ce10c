package com.zalrorix.ad.net.adshow;

/**
 * One ad: its picture and the page it links to.
 */
public class Model_ADList_Item {

	private String adImgUrl;
	private String adLinkUrl;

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
}
