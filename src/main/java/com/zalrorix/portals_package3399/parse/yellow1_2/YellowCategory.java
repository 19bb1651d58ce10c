/*
 * One category's id and name, created on a category start tag in YellowParse1_2; both fields stay
 * null if their tags are missing.
 */
package com.zalrorix.portals_package3399.parse.yellow1_2;

import java.io.Serializable;

/**
 * 黄页分类
 */
public class YellowCategory implements Serializable {

	private static final long serialVersionUID = 1L;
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
