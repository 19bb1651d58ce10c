/*
 * Carries the url of a share reply on top of BaseEntity; url starts as an empty string rather than
 * null, and the class is Serializable with a fixed version id.
 */
package com.zalrorix.portals_package3399.parse.share;

import com.zalrorix.framework.entity.BaseEntity;

import java.io.Serializable;

/**
 * 分享的返回结果：result、msg（在 BaseEntity 中）和分享地址 url
 */
public class ShareResult extends BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String url = "";

	public void setUrl(String url) {
		this.url = url;
	}
}
