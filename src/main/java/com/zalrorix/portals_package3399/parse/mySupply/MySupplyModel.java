/*
 * Serializable record of one supply or demand posting from the user's own list: id, type, title,
 * company, content text and page url, VIP and review flags, and up to two image urls. Text fields
 * start null, the flags start false, and id and type start at 0. A type of 0 is neither 1 nor 2
 * until it is set.
 */
package com.zalrorix.portals_package3399.parse.mySupply;

import java.io.Serializable;

/**
 * 我的供求中的一条信息
 */
public class MySupplyModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	/** 1 供应，2 求购 */
	private int type;
	private String title;
	private String company;
	private String content;
	/**
	 * Page address of the posting, kept next to its content text.
	 */
	private String contentUrl;
	private boolean vip;
	/** true 已审核 */
	private boolean check;
	private String imgUrl1;
	private String imgUrl2;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}

	public boolean isVip() {
		return vip;
	}

	public void setVip(boolean vip) {
		this.vip = vip;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public String getImgUrl1() {
		return imgUrl1;
	}

	public void setImgUrl1(String imgUrl1) {
		this.imgUrl1 = imgUrl1;
	}

	public String getImgUrl2() {
		return imgUrl2;
	}

	public void setImgUrl2(String imgUrl2) {
		this.imgUrl2 = imgUrl2;
	}

	@Override
	public String toString() {
		// Text of the identifying fields and flags; content and contentUrl are not included.
		return "MySupplyModel [id=" + id + ", type=" + type + ", title=" + title + ", company=" + company
				+ ", vip=" + vip + ", check=" + check + ", imgUrl1=" + imgUrl1 + ", imgUrl2=" + imgUrl2 + "]";
	}
}
