/*
 * Page of products for one directory category, as filled by CategoryProdParse. pageFlag and
 * pageNum start as empty strings and stay so when the reply lacks those tags. productList has no
 * default.
 */
package com.zalrorix.portals_package3399.parse.cate_product;

import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.portals_package3399.parse.yellow1_8.Product;

import java.util.List;

/**
 * 产品名录某一分类的产品页；回复中没有product_list时productList为null
 */
public class CategoryProduct extends BaseEntity {

	private List<Product> productList;
	private String pageFlag = "";
	private String pageNum = "";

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
