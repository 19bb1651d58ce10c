/*
 * One news entry with text, date and links. All fields default to "" so none starts null.
 */
package com.zalrorix.portals_package3399.entity.news;

import java.io.Serializable;

/**
 * 新闻列表项（旧协议 10.1 的 news）
 */
public class NewsListItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Only id is public and assigned directly. The other fields are reached through their setters.
	 */
	public String id = "";

	private String title = "";

	private String content = "";

	private String date = "";

	private String url = "";

	private String img_url = "";

	private String comment_url = "";

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public void setComment_url(String comment_url) {
		this.comment_url = comment_url;
	}
}
