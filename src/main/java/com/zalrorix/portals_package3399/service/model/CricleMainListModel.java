/*
 * Holds one parsed page of the circle list: the type it was requested with, whether more pages
 * follow, and the posts. The post list starts empty and has no setter, so callers fill the list
 * that getWeiboList returns.
 */
package com.zalrorix.portals_package3399.service.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息圈列表的一页：type为1热门话题、2关注，hasMore表示还有下一页。
 */
public class CricleMainListModel {

	private int type;
	private boolean hasMore;
	private List<MainWeiboModel> weiboList = new ArrayList<MainWeiboModel>();

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isHasMore() {
		return hasMore;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public List<MainWeiboModel> getWeiboList() {
		return weiboList;
	}
}
