/*
 * Holder of one product-directory category: its id, display name and subSection marker. All three
 * start null, so a category whose reply lacks subSection has a null marker, which does not equal
 * "yes".
 */
package com.zalrorix.portals_package3399.parse.prod_category;

/**
 * 产品名录的一个分类；subSection为"yes"表示还有下级分类
 */
public class ProCategory {

	private String categoryId;
	private String categoryName;
	private String subSection;

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getSubSection() {
		return subSection;
	}

	public void setSubSection(String subSection) {
		this.subSection = subSection;
	}
}
