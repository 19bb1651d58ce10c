/*
 * Holds one page of enterprise, exhibition or product results plus the paging strings;
 * YellowParse1_3 and YellowParse1_4 both return it. The lists have no default and stay null until
 * a parser sets them, while pageFlag and pageNum start empty. It extends BaseEntity and is
 * Serializable with a fixed version id, so every element type it holds should be Serializable too.
 */
package com.zalrorix.portals_package3399.parse.yellow1_3;

import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.portals_package3399.parse.yellow1_2.Enterprise;
import com.zalrorix.portals_package3399.parse.yellow1_2.Exhibition;
import com.zalrorix.portals_package3399.parse.yellow1_8.Product;

import java.io.Serializable;
import java.util.List;

/**
 * 栏目分类(1.3)或搜索(1.4)的一页；回复中没有的列表为null
 */
public class SubSectionListEntity extends BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<Enterprise> enterpriseList;
	private List<Exhibition> exhibitionList;
	private List<Product> productList;
	/**
	 * Paging strings start empty rather than null, so a reply missing them still compares safely.
	 */
	private String pageFlag = "";
	private String pageNum = "";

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

	public List<Product> getProductList() {
		return productList;
	}

	public void setProductList(List<Product> productList) {
		this.productList = productList;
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
