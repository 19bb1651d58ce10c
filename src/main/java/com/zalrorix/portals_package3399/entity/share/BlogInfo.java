/*
 * Holds one post or reply: its author, text, publish date and link, the post it quotes, and its
 * counts. It is Serializable so it can be passed or stored whole, and every field is a string.
 */
package com.zalrorix.portals_package3399.entity.share;

import java.io.Serializable;

/**
 * 一条博客(或一条回复)。每个字段默认""，列表适配器直接调用equals/trim。
 * loginName为作者的登录名(手机号)，打开其个人博客时使用。
 */
public class BlogInfo implements Serializable {

	/**
	 * A fixed version keeps serialised copies readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The "" defaults only hold while no setter stores null. Any setter given null brings back the
	 * null the list adapters do not expect.
	 */
	private String contentID = "";
	private String loginName = "";
	private String userPic = "";
	private String nickName = "";
	private String vip_level = "";
	private String publishDate = "";
	private String content = "";
	private String url = "";
	private String referNickName = "";
	private String referContentID = "";
	private String referContent = "";
	private String referUrl = "";
	private String publishType = "";
	/**
	 * Counts are kept as text with "" as the default, so any numeric use must handle "" as well as
	 * digits.
	 */
	private String referTimes = "";
	/**
	 * Same text form as the count above: "" until a value is set.
	 */
	private String replyTimes = "";

	public String getContentID() {
		return contentID;
	}

	public void setContentID(String contentID) {
		this.contentID = contentID;
	}

	public String getLoginName() {
		return loginName;
	}

	/**
	 * Replaces the author's login name that is used to open the author's own blog. A null here
	 * breaks that lookup as well as the "" default.
	 */
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getUserPic() {
		return userPic;
	}

	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getVip_level() {
		return vip_level;
	}

	public void setVip_level(String vip_level) {
		this.vip_level = vip_level;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getReferNickName() {
		return referNickName;
	}

	public void setReferNickName(String referNickName) {
		this.referNickName = referNickName;
	}

	public String getReferContentID() {
		return referContentID;
	}

	/**
	 * Identifies the quoted post. It stays "" when the entry quotes nothing, so an empty check
	 * tells the two cases apart.
	 */
	public void setReferContentID(String referContentID) {
		this.referContentID = referContentID;
	}

	public String getReferContent() {
		return referContent;
	}

	public void setReferContent(String referContent) {
		this.referContent = referContent;
	}

	public String getReferUrl() {
		return referUrl;
	}

	public void setReferUrl(String referUrl) {
		this.referUrl = referUrl;
	}

	public String getPublishType() {
		return publishType;
	}

	public void setPublishType(String publishType) {
		this.publishType = publishType;
	}

	public String getReferTimes() {
		return referTimes;
	}

	public void setReferTimes(String referTimes) {
		this.referTimes = referTimes;
	}

	public String getReplyTimes() {
		return replyTimes;
	}

	public void setReplyTimes(String replyTimes) {
		this.replyTimes = replyTimes;
	}
}
