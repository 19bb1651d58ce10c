/*
 * Serializable holder of one pushed message: the id the store assigns, as a string, the content
 * text, the datetime text as received, and imgUrl. Every field starts null; the push receiver and
 * the store fill them through the setters.
 */
package com.zalrorix.portals_package3399.messbase.message.contact;

import java.io.Serializable;

/**
 * One pushed message: a notice, or a subscription ("text>>>sid=2&id=57") whose imgUrl is its page.
 */
public class MessageInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String content;
	private String datetime;
	private String imgUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
