/*
 * Serializable holder for the app, message and member URLs that UrlParser fills from app_url,
 * message_url and member_url; result and msg are set through BaseEntity.
 */
package com.zalrorix.portals_package3399.parse;

import com.zalrorix.framework.entity.BaseEntity;

import java.io.Serializable;

public class UrlBean extends BaseEntity implements Serializable{
	private static final long serialVersionUID = 1L;

	private String appUrl;
	
	private String messageUrl;
	
	private String memberUrl;

	public String getAppUrl() {
		return appUrl;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public String getMessageUrl() {
		return messageUrl;
	}

	public void setMessageUrl(String messageUrl) {
		this.messageUrl = messageUrl;
	}

	public String getMemberUrl() {
		return memberUrl;
	}

	public void setMemberUrl(String memberUrl) {
		this.memberUrl = memberUrl;
	}
	
	@Override
	public String toString() {
		// Lists only the three URL fields, not the inherited result or msg.
		return "UrlBean [appUrl=" + appUrl + ", messageUrl=" + messageUrl + ", memberUrl=" + memberUrl + "]";
	}

}
