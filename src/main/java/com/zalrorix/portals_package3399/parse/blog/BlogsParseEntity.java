/*
 * Result holder that fill writes into. count keeps the server's text as it is. The list starts
 * empty, so a reply without blogs gives an empty list, never null. getBlogInfoList returns the
 * live list, and the parser adds to it directly.
 */
package com.zalrorix.portals_package3399.parse.blog;

import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.portals_package3399.entity.share.BlogInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 博客列表：count为命中总数(每页20条)，blogInfoList为本页博客。
 */
public class BlogsParseEntity extends BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String count;
	private ArrayList<BlogInfo> blogInfoList = new ArrayList<BlogInfo>();

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public List<BlogInfo> getBlogInfoList() {
		return blogInfoList;
	}
}
