/*
 * One supply-or-demand entry with its company, images and links. It is Serializable, so it can be
 * kept whole in a local store alongside other saved items.
 */
package com.zalrorix.portals_package3399.entity.opportunity;

import java.io.Serializable;

/**
 * 一条供求信息（商机），也存入收藏
 */
public class OpportunityItem implements Serializable {

	/**
	 * A fixed version keeps earlier stored copies readable after compatible changes. An
	 * incompatible change makes DbProvider.read return null, and the item then vanishes from
	 * findAll.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Fields default to "", and query-by-example skips only null, false and zero. An example with
	 * just id set therefore also demands "" in every other field, so such an example should be
	 * built with null in the fields that are not meant to match.
	 */
	private String id = "";
	private String title = "";
	private String content = "";
	/** "1" 供应，其他 求购 */
	private String belong_id = "";
	private String company = "";
	private String img_url = "";
	private String content_url = "";
	private String comment_url = "";
	private String IsVip = "";
	private String imgUrl1 = "";
	private String imgUrl2 = "";
	/**
	 * Defaults to "opportunity", unlike "news" in InformationItem, so a new instance already
	 * records its kind before any setter runs.
	 */
	private String collectionState = "opportunity";
	/** 收藏时间 */
	public String collectionData = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getBelong_id() {
		return belong_id;
	}

	public void setBelong_id(String belong_id) {
		this.belong_id = belong_id;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getContent_url() {
		return content_url;
	}

	public void setContent_url(String content_url) {
		this.content_url = content_url;
	}

	public String getComment_url() {
		return comment_url;
	}

	public void setComment_url(String comment_url) {
		this.comment_url = comment_url;
	}

	public String getIsVip() {
		return IsVip;
	}

	/**
	 * The field name starts with a capital letter, so it differs from the parameter and needs no
	 * this qualifier.
	 */
	public void setIsVip(String isVip) {
		IsVip = isVip;
	}

	public String getImgUrl1() {
		return imgUrl1;
	}

	public void setImgUrl1(String imgUrl1) {
		this.imgUrl1 = imgUrl1;
	}

	public String getImgUrl2() {
		return imgUrl2;
	}

	public void setImgUrl2(String imgUrl2) {
		this.imgUrl2 = imgUrl2;
	}

	public void setCollectionState(String collectionState) {
		this.collectionState = collectionState;
	}
}
