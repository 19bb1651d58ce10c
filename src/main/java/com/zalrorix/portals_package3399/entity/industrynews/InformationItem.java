/*
 * One news item with its text, links and flags. It is Serializable, so a store such as DbProvider
 * can keep it whole as one blob.
 */
package com.zalrorix.portals_package3399.entity.industrynews;

import java.io.Serializable;

/**
 * 单条资讯
 */
public class InformationItem implements Serializable {

	/**
	 * A fixed version lets copies written earlier read back after compatible changes. Removing or
	 * retyping a field can make DbProvider.read fail; that returns null, and findAll then silently
	 * drops the row.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Every field starts as "", and DbProvider.findAllByExample skips only null, false, zero and
	 * char 0. So an example built from this class matches only items whose unset fields are also
	 * "". For example, an example with just id "5" set still requires title "" in the stored item.
	 */
	private String id = "";

	private String title = "";

	private String content = "";

	private String img_url = "";

	private String content_url = "";

	private String comment_url = "";

	/** "yes" 为专题 */
	private String isSubject = "";

	/** "yes" 为视频 */
	private String hasVideo = "";

	/** 收藏时间 */
	public String collectionData = "";

	/** 收藏类型 */
	private String collectionState = "news";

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

	public void setComment_url(String comment_url) {
		this.comment_url = comment_url;
	}

	public String getIsSubject() {
		return isSubject;
	}

	public void setIsSubject(String isSubject) {
		this.isSubject = isSubject;
	}

	public String getHasVideo() {
		return hasVideo;
	}

	public void setHasVideo(String hasVideo) {
		this.hasVideo = hasVideo;
	}

	/**
	 * Replaces the default "news" that a new instance carries.
	 */
	public void setCollectionState(String collectionState) {
		this.collectionState = collectionState;
	}
}
