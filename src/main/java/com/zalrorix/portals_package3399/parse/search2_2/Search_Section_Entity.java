/*
 * Wraps the list of sections from a reply; sectionList starts null until the setter runs, unlike
 * the category list inside each Section.
 */
package com.zalrorix.portals_package3399.parse.search2_2;

import com.zalrorix.framework.entity.BaseEntity;

import java.util.List;

/**
 * portal2.3返回的各栏目分类列表
 */
public class Search_Section_Entity extends BaseEntity {

	private List<Section> sectionList;

	public List<Section> getSectionList() {
		return sectionList;
	}

	public void setSectionList(List<Section> sectionList) {
		this.sectionList = sectionList;
	}
}
