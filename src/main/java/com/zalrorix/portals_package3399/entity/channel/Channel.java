package com.zalrorix.portals_package3399.entity.channel;

import java.io.Serializable;

/**
 * 栏目: a section of the portal (id "1".."8", name, and for the official site its address); also one
 * product category of an enterprise (portal2.10).
 */
public class Channel implements Serializable {

	/**
	 * Stored serialised; changing this value makes stored copies unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * No "" default: fields stay null until set, so callers must allow null.
	 */
	private String sectionId;
	private String sectionName;
	private String section_url;

	public String getSectionId() {
		return sectionId;
	}

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	public String getSectionName() {
		return sectionName;
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	public String getSection_url() {
		return section_url;
	}

	public void setSection_url(String section_url) {
		this.section_url = section_url;
	}
}
