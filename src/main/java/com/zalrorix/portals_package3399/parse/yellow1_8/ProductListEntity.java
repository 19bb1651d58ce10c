/*
 * Holds one page of a product list reply: the page flag and page number as text, plus the products
 * on that page. The strings start empty and the list starts as an empty ArrayList, so a reply that
 * lacks those elements still leaves non-null values unless a setter is passed null.
 */
package com.zalrorix.portals_package3399.parse.yellow1_8;

import com.zalrorix.framework.entity.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 企业产品的一页
 */
public class ProductListEntity extends BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String pageFlag = "";
	private String pageNum = "";
	private List<Product> productList = new ArrayList<Product>();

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

	public List<Product> getProductList() {
		return productList;
	}

	public void setProductList(List<Product> productList) {
		this.productList = productList;
	}
}
