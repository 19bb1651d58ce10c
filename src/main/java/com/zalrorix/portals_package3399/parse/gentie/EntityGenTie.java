/*
 * Serializable record of one follow-up comment: its id, the author's id and name, the publish date
 * and the text. Every field defaults to an empty string, so a tag that is never set leaves ""
 * rather than null.
 */
package com.zalrorix.portals_package3399.parse.gentie;

import java.io.Serializable;

/**
 * 单条跟帖
 */
public class EntityGenTie implements Serializable {

	private static final long serialVersionUID = 1L;

	private String comment_id = "";

	private String user_id = "";

	private String user_name = "";

	private String pub_date = "";

	private String pub_content = "";

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getPub_date() {
		return pub_date;
	}

	public void setPub_date(String pub_date) {
		this.pub_date = pub_date;
	}

	public String getPub_content() {
		return pub_content;
	}

	public void setPub_content(String pub_content) {
		this.pub_content = pub_content;
	}
}
