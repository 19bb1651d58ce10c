/*
 * Holds one page of subscription entries parsed from a list reply, together with the page flag and
 * page number, kept as strings exactly as set.
 */
package com.zalrorix.portals_package3399.parse.subscription;

import com.zalrorix.framework.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

public class SubscriptionListEntity extends BaseEntity implements Serializable {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Null until a parser sets it; SubscriptionParse sets it only when an enterprisePage_list
	 * element closes.
	 */
	private List<SubscriptionEntity> dataList;
	private String page_flag;
	private String page_num;

	public List<SubscriptionEntity> getDataList() {
		return dataList;
	}

	public void setDataList(List<SubscriptionEntity> dataList) {
		this.dataList = dataList;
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
