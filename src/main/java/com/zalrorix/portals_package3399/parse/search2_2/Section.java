/*
 * Groups a section's id, the id of its default category and its categories. The category list
 * starts as an empty ArrayList, so callers can add to it at once; setCategoryList replaces that
 * list outright and accepts null.
 */
package com.zalrorix.portals_package3399.parse.search2_2;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个栏目(section_cate)的分类列表；defaultIndex为默认分类的id
 */
public class Section {

	private String sectionId;
	private String defaultIndex;
	private List<Category> categoryList = new ArrayList<Category>();

	public String getSectionId() {
		return sectionId;
	}

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	public String getDefaultIndex() {
		return defaultIndex;
	}

	public void setDefaultIndex(String defaultIndex) {
		this.defaultIndex = defaultIndex;
	}

	public List<Category> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(List<Category> categoryList) {
		this.categoryList = categoryList;
	}
}
