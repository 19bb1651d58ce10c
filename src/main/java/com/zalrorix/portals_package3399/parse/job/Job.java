/*
 * Holds one recruitment item as string fields that JobParse fills from the reply's tags, plus a
 * list of File4Down attachments. Every string field starts as the empty string, so a tag missing
 * from the reply leaves "" rather than null. collectionState starts as JOBS, which marks a fresh
 * item as the jobs collection type. fileList starts null, and nothing in JobParse sets it.
 * Instances go into the Serializable JobEntity lists, with the serialization version fixed at 1.
 */
package com.zalrorix.portals_package3399.parse.job;

import com.zalrorix.portals_package3399.entity.outline.File4Down;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 单个招聘item
 *
 */
public class Job implements Serializable {

    /**
     * Changing this value makes instances serialized under the old value fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 招聘item的类型标识
     */
    public static final String JOBS = "jobs";

    /**
     * 消息ID
     */
    private String id = "";

    /**
     * 招聘标题
     */
    private String title = "";
    
    /**
     * 公司名称
     */
    private String companyName = "";

    /**
     * 消息图片URL
     */
    private String img_url = "";

    /**
     * 招聘的URL
     */
    private String content_url = "";

    /**
     * 是否为VIP
     */
    private String isVip = "";
    
    /**
     * 是否是头条
     */
    private String isHead = "";

    /**
     * 收藏数据
     */
    public String collectionData = "";

    /**
     * 收藏类型
     */
    private String collectionState = JOBS;
    
    /**
     * Stays null until setFileList is called, so callers of getFileList must handle null.
     */
    private ArrayList<File4Down> fileList;
    

    public String getId() {
        return id;
    }


    public void setId(String id) {
        this.id = id;
    }


    public String getTitle() {
        return title;
    }


    public void setTitle(String title) {
        this.title = title;
    }


    public String getImg_url() {
        return img_url;
    }


    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }


    public String getContent_url() {
        return content_url;
    }


    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }


    public String getIsVip() {
        return isVip;
    }


    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }


    public String getCompanyName() {
        return companyName;
    }


    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }


    public String getIsHead() {
        return isHead;
    }


    public void setIsHead(String isHead) {
        this.isHead = isHead;
    }


    public String getCollectionData() {
        return collectionData;
    }


    public void setCollectionData(String collectionData) {
        // collectionData is also public, so code can write it directly without passing through
        // this setter.
        this.collectionData = collectionData;
    }


    public String getCollectionState() {
        return collectionState;
    }


    /**
     * No check is made, so any string, including null, replaces the JOBS default.
     */
    public void setCollectionState(String collectionState) {
        this.collectionState = collectionState;
    }


    public ArrayList<File4Down> getFileList() {
        return fileList;
    }


    public void setFileList(ArrayList<File4Down> fileList) {
        // Stores the caller's list reference as is, so later changes to that list show through
        // getFileList.
        this.fileList = fileList;
    }
    
    

}
