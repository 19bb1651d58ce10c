/*
 * Serializable pair of category id and name.
 */
package com.zalrorix.portals_package3399.entity.industrynews;

import java.io.Serializable;

/**
 * 资讯类别（栏目）
 */
public class CategoryItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Both fields start as "" rather than null, so callers can compare or show them without null
	 * checks, unless a setter is given null.
	 */
	private String category_id = "";

	private String category_name = "";

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public String getCategory_name() {
		return category_name;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}
}
