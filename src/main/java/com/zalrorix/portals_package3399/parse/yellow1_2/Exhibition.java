/*
 * One exhibition item, filled by ItemTags.exhibition or YellowParse1_4 from the tags of a reply.
 * Every field starts as an empty string instead of null, and collectionState starts as
 * "exhibition".
 */
package com.zalrorix.portals_package3399.parse.yellow1_2;

import java.io.Serializable;

/**
 * 单个展会
 */
public class Exhibition implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Because the default is "", a reply that omits id leaves an empty string, not null, so
	 * callers can compare it directly.
	 */
	private String id = "";

	private String title = "";

	/** 展会日期 */
	private String date = "";

	/** 展会分类名 */
	private String categoryName = "";

	/**
	 * Stored exactly as read from content_url; no url format is checked.
	 */
	private String contentUrl = "";

	private String commentUrl = "";

	/** 收藏时间 */
	public String collectionData = "";

	/** 收藏类型 */
	private String collectionState = "exhibition";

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

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}

	public void setCommentUrl(String commentUrl) {
		this.commentUrl = commentUrl;
	}

	public void setCollectionState(String collectionState) {
		this.collectionState = collectionState;
	}
}
