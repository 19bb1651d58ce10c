/*
 * Collects what YellowParse1_2 reads from a portal1.2 reply: the default category id, the
 * category, enterprise and exhibition lists, and the paging strings. All three lists start as
 * empty ArrayLists and the strings start empty, so a reply that lacks a part still yields non-null
 * values. The parser replaces a list only when that list's closing tag arrives.
 */
package com.zalrorix.portals_package3399.parse.yellow1_2;

import com.zalrorix.framework.entity.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 黄页(展会)首页：分类、企业(展会)列表与分页；空的pageFlag/pageNum表示不变
 */
public class YellowPageListEntity extends BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Id of the default category from the reply's defaultIndex tag; it stays empty when that tag
	 * is absent.
	 */
	private String defaultIndex = "";
	private List<YellowCategory> ycList = new ArrayList<YellowCategory>();
	private List<Enterprise> enterpriseList = new ArrayList<Enterprise>();
	private List<Exhibition> exhibitionList = new ArrayList<Exhibition>();
	private String pageFlag = "";
	private String pageNum = "";

	public String getDefaultIndex() {
		return defaultIndex;
	}

	public void setDefaultIndex(String defaultIndex) {
		this.defaultIndex = defaultIndex;
	}

	public List<YellowCategory> getYcList() {
		return ycList;
	}

	public void setYcList(List<YellowCategory> ycList) {
		this.ycList = ycList;
	}

	public List<Enterprise> getEnterpriseList() {
		return enterpriseList;
	}

	public void setEnterpriseList(List<Enterprise> enterpriseList) {
		this.enterpriseList = enterpriseList;
	}

	public List<Exhibition> getExhibitionList() {
		return exhibitionList;
	}

	public void setExhibitionList(List<Exhibition> exhibitionList) {
		this.exhibitionList = exhibitionList;
	}

	public String getPageFlag() {
		return pageFlag;
	}

	public void setPageFlag(String pageFlag) {
		this.pageFlag = pageFlag;
	}

	public String getPageNum() {
		return pageNum;
	}

	public void setPageNum(String pageNum) {
		this.pageNum = pageNum;
	}
}
