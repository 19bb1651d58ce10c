/*
 * One enterprise row from a list or search reply, filled one field at a time as
 * ItemTags.enterprise or YellowParse1_4 meets each tag. isVip defaults to "no", so an item without
 * an IsVip tag reads as non-VIP. The other fields stay null when their tag is absent.
 */
package com.zalrorix.portals_package3399.parse.yellow1_2;

import java.io.Serializable;

/**
 * 黄页企业列表项；lat/lng为企业在地图上的位置
 */
public class Enterprise implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String intro;
	private String img_url;
	private String isVip = "no";
	/**
	 * The coordinates stay text; nothing here parses, range-checks or converts them.
	 */
	private String lat;
	private String lng;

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

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getIsVip() {
		return isVip;
	}

	public void setIsVip(String isVip) {
		this.isVip = isVip;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}
}
