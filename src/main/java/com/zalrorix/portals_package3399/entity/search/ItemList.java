/*
 * Carries one page of search results as a Vector of Item, plus paging and mode strings that all
 * start as "". Getters return the stored Vector itself.
 */
package com.zalrorix.portals_package3399.entity.search;

import com.zalrorix.framework.entity.BaseEntity;

import java.util.Vector;

public class ItemList extends BaseEntity {
	private String page_Num = "";
	private String page_Flag = "";
	private String mode = "";

	private Vector<Item> industryNewsVec = new Vector<Item>(3);

	public String getPage_Num() {
		return page_Num;
	}

	public void setPage_Num(String pageNum) {
		page_Num = pageNum;
	}

	public String getPage_Flag() {
		return page_Flag;
	}

	public void setPage_Flag(String pageFlag) {
		page_Flag = pageFlag;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	/**
	 * The Vector starts empty with room for 3 items, and setIndustryNewsVec swaps in the caller's
	 * own Vector.
	 */
	public Vector<Item> getIndustryNewsVec() {
		return industryNewsVec;
	}

	public void setIndustryNewsVec(Vector<Item> industryNewsVec) {
		this.industryNewsVec = industryNewsVec;
	}

}
