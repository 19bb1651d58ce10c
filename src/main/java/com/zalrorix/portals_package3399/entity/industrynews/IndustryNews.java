/*
 * Serializable aggregate for one industry-news response: default menu index, category list,
 * advertisement list, information items, and the paging pair page_num and page_flag. The three
 * vectors start empty, so their getters return non-null unless a setter passes null. If BaseEntity
 * is not itself Serializable, its fields are not written, and it needs an accessible no-arg
 * constructor for deserialization.
 */
package com.zalrorix.portals_package3399.entity.industrynews;

import com.zalrorix.framework.entity.BaseEntity;

import java.io.Serializable;
import java.util.Vector;

/**
 * 行业资讯的整体实体类
 */
public class IndustryNews extends BaseEntity implements Serializable {

    private String defaultIndex = "";                                //默认打开的菜单项
    private Vector<CategoryItem> categoryList = new Vector<CategoryItem>();      //资讯类别列表内容
    private Vector<AdvisementItem> advisementList = new Vector<AdvisementItem>(); //广告内容
    private Vector<InformationItem> info_list = new Vector<InformationItem>();   //资讯内容的列表项
    /**
     * Unlike defaultIndex, page_num and page_flag have no initializer, so both are null until a
     * setter runs.
     */
    private String page_num;                                        //请求的下一页页码
    /**
     * "down" or "up/down" when a next page exists (IndustryNews asks for page_num + 1 then).
     */
    private String page_flag;                                       //页码的标识：down、up/down、up

    public String getDefaultIndex() {
        return defaultIndex;
    }

    public void setDefaultIndex(String defaultIndex) {
        this.defaultIndex = defaultIndex;
    }

    /**
     * Returns the live vector rather than a copy, so callers that change it change this object.
     */
    public Vector<CategoryItem> getCategoryList() {
        return categoryList;
    }

    /**
     * Keeps the caller's vector by reference; when serializing, every element in each of the three
     * vectors must be Serializable.
     */
    public void setCategoryList(Vector<CategoryItem> categoryList) {
        this.categoryList = categoryList;
    }

    public Vector<AdvisementItem> getAdvisementList() {
        return advisementList;
    }

    public void setAdvisementList(Vector<AdvisementItem> advisementList) {
        this.advisementList = advisementList;
    }

    public Vector<InformationItem> getInfo_list() {
        return info_list;
    }

    public void setInfo_list(Vector<InformationItem> info_list) {
        this.info_list = info_list;
    }

    public String getPage_flag() {
        return page_flag;
    }

    /**
     * The parameter name differs from the field, so the assignment reaches page_flag without
     * "this".
     */
    public void setPage_flag(String pageFlag) {
        page_flag = pageFlag;
    }

    public String getPage_num() {
        return page_num;
    }

    public void setPage_num(String pageNum) {
        page_num = pageNum;
    }

}
