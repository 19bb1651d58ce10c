/*
 * Describes one subscribed enterprise for display: id, name, image url, intro and a VIP marker. It
 * is Serializable with a fixed serialVersionUID. id, name, img_url and intro start null, while
 * isVip starts as an empty string.
 */
package com.zalrorix.portals_package3399.parse.subscription;

import java.io.Serializable;

/**
 * 订阅的企业
 */
public class SubscriptionEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String img_url;
	private String intro;
	/**
	 * "yes" marks a VIP enterprise; never null, the adapter compares it directly.
	 */
	private String isVip = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getIsVip() {
		return isVip;
	}

	public void setIsVip(String isVip) {
		this.isVip = isVip;
	}

}
