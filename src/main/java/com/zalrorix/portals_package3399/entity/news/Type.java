/*
 * Serializable id and name pair with public fields, both defaulting to "" so readers need no null
 * check.
 */
package com.zalrorix.portals_package3399.entity.news;

import java.io.Serializable;

/**
 * 新闻版块（旧协议 10.1 的 type）
 */
public class Type implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id = "";

	public String name = "";
}
