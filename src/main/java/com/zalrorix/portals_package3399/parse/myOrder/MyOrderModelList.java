/*
 * Holds one parsed page of order entries together with the page_flag and page_num strings from the
 * same reply; MyOrderXmlHelper fills it and callers read it back through the getters.
 */
package com.zalrorix.portals_package3399.parse.myOrder;

import com.zalrorix.framework.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

public class MyOrderModelList extends BaseEntity implements Serializable {
	private static final long serialVersionUID = -8108529055855845242L;
	/**
	 * Stays null when the reply had no advance_list element.
	 */
	private List<MyOrderModel> modelList;
	private String page_flag;
	private String page_num;

	public List<MyOrderModel> getModelList() {
		return modelList;
	}

	public void setModelList(List<MyOrderModel> modelList) {
		this.modelList = modelList;
	}

	public String getPage_flag() {
		return page_flag;
	}

	public void setPage_flag(String page_flag) {
		this.page_flag = page_flag;
	}

	public String getPage_num() {
		return page_num;
	}

	public void setPage_num(String page_num) {
		this.page_num = page_num;
	}

}
