/*
 * Holds one comment entry as plain strings: the publish date, content, title, section id, the id
 * of the commented item and two urls. It is Serializable, with a fixed serialVersionUID, so stored
 * or passed instances keep loading as long as the fields stay compatible.
 */
package com.zalrorix.portals_package3399.parse.yellow1_9;

import java.io.Serializable;

/**
 * 一条评论(我的评论列表项)；sectionID指出评论的栏目，id为被评论条目的id
 */
public class Evaluation implements Serializable {

	private static final long serialVersionUID = 1L;
	private String pubDate;
	private String pubContent;
	private String comTitle;
	private String sectionID;
	private String id;
	private String content_url;
	private String comment_url;

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public String getPubContent() {
		return pubContent;
	}

	public void setPubContent(String pubContent) {
		this.pubContent = pubContent;
	}

	public String getComTitle() {
		return comTitle;
	}

	public void setComTitle(String comTitle) {
		this.comTitle = comTitle;
	}

	public String getSectionID() {
		return sectionID;
	}

	public void setSectionID(String sectionID) {
		this.sectionID = sectionID;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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
}
