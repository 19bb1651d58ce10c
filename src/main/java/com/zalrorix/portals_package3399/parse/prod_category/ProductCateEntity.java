/*
 * Holds the ProCategory entries parsed from a category reply; the parser sets the list only when
 * the closing category_list tag is seen, otherwise it stays null.
 */
package com.zalrorix.portals_package3399.parse.prod_category;

import com.zalrorix.framework.entity.BaseEntity;

import java.util.List;

public class ProductCateEntity extends BaseEntity {

  private List<ProCategory> proCategoryList;

  public List<ProCategory> getProCategoryList() {
    return proCategoryList;
  }

  public void setProCategoryList(List<ProCategory> proCategoryList) {
    this.proCategoryList = proCategoryList;
  }

}
