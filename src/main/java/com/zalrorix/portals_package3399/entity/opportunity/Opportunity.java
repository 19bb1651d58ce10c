/*
 * Carries one page of opportunity results: a Vector of OpportunityItem plus the paging strings and
 * the default selection. Getters return the stored references, so callers share the same Vector.
 */
package com.zalrorix.portals_package3399.entity.opportunity;

import com.zalrorix.framework.entity.BaseEntity;

import java.io.Serializable;
import java.util.Vector;

@SuppressWarnings("serial")
public class Opportunity extends BaseEntity implements Serializable {
	/**
	 * Neither paging field has an initializer, so both stay null until set, unlike defaultIndex,
	 * which starts as "".
	 */
	private String page_flag; // 是否可以加载更多
	private String page_num; // 当前是第几页

	private String defaultIndex = "";// 默认选中的是哪个

	private Vector<OpportunityItem> mOpportunityList = new Vector<OpportunityItem>();// 数据

	private static final long serialVersionUID = 1L;

	public String getDefaultIndex() {
		return defaultIndex;
	}

	public void setDefaultIndex(String defaultIndex) {
		this.defaultIndex = defaultIndex;
	}

	public String getPage_flag() {
		return page_flag;
	}

	public void setPage_flag(String pageFlag) {
		page_flag = pageFlag;
	}

	public String getPage_num() {
		return page_num;
	}

	public void setPage_num(String pageNum) {
		page_num = pageNum;
	}

	/**
	 * Returns the live Vector, so callers that append to it change this entity directly.
	 */
	public Vector<OpportunityItem> getmOpportunityList() {
		return mOpportunityList;
	}

	public void setmOpportunityList(
			Vector<OpportunityItem> mOpportunityList) {
		this.mOpportunityList = mOpportunityList;
	}

}
