/*
 * Holds one parsed page of supply entries with the page_flag and page_num strings from the same
 * reply; MySupplyXmlHelper fills it and callers read it through the getters.
 */
package com.zalrorix.portals_package3399.parse.mySupply;

import com.zalrorix.framework.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

public class MySupplyModelList extends BaseEntity implements Serializable {
	private static final long serialVersionUID = -8108529055855845242L;
	/**
	 * Null when the reply had no business list element.
	 */
	private List<MySupplyModel> modelList;
	private String page_flag;
	private String page_num;

	public List<MySupplyModel> getModelList() {
		return modelList;
	}

	public void setModelList(List<MySupplyModel> modelList) {
		this.modelList = modelList;
	}

	public String getPage_num() {
		return page_num;
	}

	public void setPage_num(String page_num) {
		this.page_num = page_num;
	}

	public String getPage_flag() {
		return page_flag;
	}

	public void setPage_flag(String page_flag) {
		this.page_flag = page_flag;
	}

}
