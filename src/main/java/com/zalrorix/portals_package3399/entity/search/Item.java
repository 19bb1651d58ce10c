/*
 * Plain holder for one search result's id, text and links, read and written through getters and
 * setters.
 */
package com.zalrorix.portals_package3399.entity.search;

/**
 * 搜索结果的一条资讯(zixun)
 */
public class Item {

	/**
	 * Unlike the entity classes, these fields start null and the class is not Serializable.
	 * Callers must null-check before equals or trim, and ObjectOutputStream rejects it, which
	 * DbProvider.write turns into an IllegalArgumentException.
	 */
	private String id;
	private String title;
	private String content;
	private String img_url;
	private String content_url;
	private String comment_url;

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

	public String getComment_url() {
		return comment_url;
	}

	public void setComment_url(String comment_url) {
		this.comment_url = comment_url;
	}
}
