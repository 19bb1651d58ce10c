/*
 * Pairs a category id with its display name; both are strings that start null, and Section keeps a
 * list of these.
 */
package com.zalrorix.portals_package3399.parse.search2_2;

/**
 * 搜索分类：一个category的id与名称
 */
public class Category {

	private String categoryId;
	private String categoryName;

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
}
