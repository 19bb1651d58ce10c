/*
 * Declares no fields, only a fixed serialisation version.
 */
package com.zalrorix.portals_package3399.entity.comment;

import java.io.Serializable;

/**
 * 评论列表项（旧协议）
 */
public class CommentItem implements Serializable {

	private static final long serialVersionUID = 1L;
}
