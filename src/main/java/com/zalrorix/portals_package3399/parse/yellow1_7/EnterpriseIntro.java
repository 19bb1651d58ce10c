/*
 * Holds the detail of one enterprise as read by YellowParser1_7: id, name, category, address,
 * telephone, content, image and download urls, is_cate, coordinates, and a collectionDate that the
 * parser leaves alone. It extends BaseEntity so it can be a parser result, and it is Serializable
 * with a fixed version id. imgUrl and is_cate start empty; the other fields start null, so a
 * missing reply tag leaves its field null.
 */
package com.zalrorix.portals_package3399.parse.yellow1_7;

import com.zalrorix.framework.entity.BaseEntity;

import java.io.Serializable;

/**
 * 企业黄页详情；也作为收藏存入本地库
 */
public class EnterpriseIntro extends BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * YellowParser1_7 presets this to the requested id and replaces it only if the reply carries
	 * enter_id.
	 */
	private String enterpriseId;
	private String enterpriseName;
	private String category;
	private String address;
	private String telephone;
	private String content;
	/**
	 * Starts as an empty string, so a reply without img_url gives "" here rather than null.
	 */
	private String imgUrl = "";
	private String android_downloadUrl;
	private String is_cate = "";
	private String lat;
	private String lng;
	/**
	 * Not filled from the reply; it stays null unless a caller sets it.
	 */
	private String collectionDate;

	public String getEnterpriseId() {
		return enterpriseId;
	}

	public void setEnterpriseId(String enterpriseId) {
		this.enterpriseId = enterpriseId;
	}

	public String getEnterpriseName() {
		return enterpriseName;
	}

	public void setEnterpriseName(String enterpriseName) {
		this.enterpriseName = enterpriseName;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getAndroid_downloadUrl() {
		return android_downloadUrl;
	}

	public void setAndroid_downloadUrl(String android_downloadUrl) {
		this.android_downloadUrl = android_downloadUrl;
	}

	public String getIs_cate() {
		return is_cate;
	}

	public void setIs_cate(String is_cate) {
		this.is_cate = is_cate;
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

	public String getCollectionDate() {
		return collectionDate;
	}

	public void setCollectionDate(String collectionDate) {
		this.collectionDate = collectionDate;
	}
}
