/*
 * Collects a parsed recruitment list reply: the default category id, the categories, the headline
 * jobs, the ordinary jobs and the paging fields. JobParse.myParser fills it, attaching each list
 * only when that list's closing tag arrives. Lists start as empty ArrayLists, so a reply without a
 * list keeps an empty list rather than null. page_flag and page_num start null and stay null if
 * the reply lacks those tags.
 */
package com.zalrorix.portals_package3399.parse.job;

import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.portals_package3399.entity.industrynews.CategoryItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 招聘列表解析实体类
 *
 */
public class JobEntity extends BaseEntity implements Serializable {

    /**
     * Fixed so serialized instances stay readable while the class keeps a compatible shape.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 默认的类型分类ID
     */
    private String defaultIndex = "";
    /**
     * 分类List
     */
    private List<CategoryItem> categoryList = new ArrayList<CategoryItem>();
    
    /**
     * 头条招聘信息
     */
    private List<Job> advisementList = new ArrayList<Job>();

    /**
     * 招聘Item
     */
    private List<Job> info_list = new ArrayList<Job>();

    /**
     * 分页标识
     */
    private String page_flag;

    /**
     * 页数
     */
    private String page_num;

    public String getDefaultIndex() {
        return defaultIndex;
    }

    public void setDefaultIndex(String defaultIndex) {
        this.defaultIndex = defaultIndex;
    }

    public List<CategoryItem> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<CategoryItem> categoryList) {
        // The parser passes the Vector it built here, so the stored list may be a Vector rather
        // than an ArrayList.
        this.categoryList = categoryList;
    }


    public List<Job> getInfo_list() {
        return info_list;
    }

    /**
     * Keeps the given reference, not a copy, so the caller and the entity share one list.
     */
    public void setInfo_list(List<Job> info_list) {
        this.info_list = info_list;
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

    /**
     * Returns the live list, so adding to it changes this entity's headline jobs.
     */
    public List<Job> getAdvisementList() {
        return advisementList;
    }

    public void setAdvisementList(List<Job> advisementList) {
        this.advisementList = advisementList;
    }

}
