package com.zalrorix.portals_package3399.ui.constant;

/**
 * 信息圈(门户3)的常量：列表类型与每页条数。
 */
public interface Menhu3Constant {

	/** 热门话题 */
	int TYPE_HOT = 1;
	/** 关注 */
	int TYPE_ATTENTION = 2;
	/** 每页条数 */
	int PAGE_SIZE = 20;
}
