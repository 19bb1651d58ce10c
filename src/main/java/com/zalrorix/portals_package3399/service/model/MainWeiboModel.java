/*
 * Holds one circle post as strings, including the transmit and comment counts, which keep the text
 * the server sent. The image list starts empty and is reachable only through getImgList, so
 * parsers fill it in place, and a post without images gives an empty list rather than null.
 */
package com.zalrorix.portals_package3399.service.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息圈的一条微博：作者、内容、最多3张图片、时间、转发数与评论数。
 */
public class MainWeiboModel {

	private String id;
	private String userName;
	private String userIcon;
	private String content;
	private String date;
	/**
	 * No size limit is applied here; the list adapter shows only the first three entries.
	 */
	private List<String> imgList = new ArrayList<String>();
	private String transmitCount;
	private String commentCount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public List<String> getImgList() {
		return imgList;
	}

	public String getTransmitCount() {
		return transmitCount;
	}

	public void setTransmitCount(String transmitCount) {
		this.transmitCount = transmitCount;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}
}
