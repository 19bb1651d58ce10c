/*
 * Serializable value object for one advertisement, holding name, id, image address, title, VIP
 * flag and web URL as strings. Each field starts as an empty string and is read or replaced
 * through plain getters and setters.
 */
package com.zalrorix.portals_package3399.entity.industrynews;

/**
 * 广告实体类，用来封装广告消息
 */
public class AdvisementItem implements java.io.Serializable {

    /*广告名称*/
    private String name = "";

    /*广告Id*/
    private String id = "";

    /*广告图片地址*/
    private String adviseUrl = "";

    /*广告标题*/
    private String adviseTitle = "";

    /*是否是VIP会员*/
    private String IsVip = "";

    /**
     * The only field without a description; it is set through setWebUrl.
     */
    private String webUrl = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAdviseUrl() {
        return adviseUrl;
    }

    public void setAdviseUrl(String adviseUrl) {
        this.adviseUrl = adviseUrl;
    }

    public String getAdviseTitle() {
        return adviseTitle;
    }

    public void setAdviseTitle(String adviseTitle) {
        this.adviseTitle = adviseTitle;
    }

    /**
     * The VIP flag is kept as text rather than a boolean, so callers compare string values.
     */
    public String getIsVip() {
        return IsVip;
    }

    /**
     * The parameter differs from the field IsVip only in case, so the assignment needs no "this".
     */
    public void setIsVip(String isVip) {
        IsVip = isVip;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String url) {
        webUrl = url;
    }
}
