/*
 * Holds one parsed page of news: a headline (title, image link, second-level link, comment link,
 * attached files), the first-level section list, the news list items, and paging strings. It is a
 * plain serializable holder. Each getter returns the stored reference and each setter replaces it,
 * so callers share the lists rather than copies. Most strings start as "", but headline_id,
 * headline_comment_url and type_name start as null.
 */
package com.zalrorix.portals_package3399.entity.news;

import com.zalrorix.portals_package3399.entity.outline.File4Down;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("serial")
public class NewsPage implements Serializable {
	
	// 新闻二级栏目id
	private String headline_id;
	// 评论的连接地址
	private String headline_comment_url;
	// 头条新闻的二级图片
	private ArrayList<File4Down> fileList;
	//二级栏目的名字
	private String type_name;
	//刷新标志位 刷新更多
	private String page_Flag = "";
	//一共几页
	private String page_Num = "";
	//头条新闻的图片链接
	private String headline_img_url = "";
	//二级连接
	private String headline_url = "";
	//新闻标题
	private String headline_title = "";
	// 新闻版块 一级目录
	private ArrayList<Type> newsTypts = new ArrayList<Type>(3);
	// 新闻列表的内容
	private ArrayList<NewsListItem> newsListItems = new ArrayList<NewsListItem>(
			3);
	/**
	 * Starts as DEFAULT_TYPE ("-1") until setType_id is called. The forward reference compiles
	 * because DEFAULT_TYPE is a compile-time constant.
	 */
	private String type_id = DEFAULT_TYPE;
	public static final String DEFAULT_TYPE = "-1";
	
	public String getHeadline_id() {
		return headline_id;
	}

	public void setHeadline_id(String headline_id) {
		this.headline_id = headline_id;
	}
	
	public String getHeadline_comment_url() {
		return headline_comment_url;
	}

	public void setHeadline_comment_url(String headline_comment_url) {
		this.headline_comment_url = headline_comment_url;
	}

	/**
	 * fileList has no initializer, so this returns null until setFileList is called.
	 */
	public ArrayList<File4Down> getFileList() {
		return fileList;
	}

	public void setFileList(ArrayList<File4Down> fileList) {
		this.fileList = fileList;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public String getPage_Flag() {
		return page_Flag;
	}

	public void setPage_Flag(String page_Flag) {
		this.page_Flag = page_Flag;
	}

	public String getPage_Num() {
		return page_Num;
	}

	public void setPage_Num(String page_Num) {
		this.page_Num = page_Num;
	}

	public String getHeadline_img_url() {
		return headline_img_url;
	}

	public void setHeadline_img_url(String headline_img_url) {
		this.headline_img_url = headline_img_url;
	}

	public String getHeadline_url() {
		return headline_url;
	}

	public void setHeadline_url(String headline_url) {
		this.headline_url = headline_url;
	}

	/**
	 * Returns the live list, so adding to it changes this page's contents.
	 */
	public ArrayList<Type> getNewsTypts() {
		return newsTypts;
	}

	public void setNewsTypts(ArrayList<Type> newsTypts) {
		this.newsTypts = newsTypts;
	}

	public ArrayList<NewsListItem> getNewsListItems() {
		return newsListItems;
	}

	/**
	 * Replaces the list returned by getNewsListItems.
	 */
	public void setNewsListItems(ArrayList<NewsListItem> newsListItems) {
		this.newsListItems = newsListItems;
	}

	public String getHeadline_title() {
		return headline_title;
	}

	public void setHeadline_title(String headline_title) {
		this.headline_title = headline_title;
	}

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}
}
