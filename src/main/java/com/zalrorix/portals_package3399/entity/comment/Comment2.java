package com.zalrorix.portals_package3399.entity.comment;

import com.zalrorix.framework.entity.BaseEntity;

import java.io.Serializable;

/**
 * 发表评论的返回结果：result 为 "yes" 表示成功，msg 为提示信息（均在 BaseEntity 中）
 */
public class Comment2 extends BaseEntity implements Serializable {

	/**
	 * Stored serialised; keep this value.
	 */
	private static final long serialVersionUID = 1L;
}
