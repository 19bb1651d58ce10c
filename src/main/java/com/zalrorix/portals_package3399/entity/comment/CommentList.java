/*
 * Serializable holder for one page of comments: the page number, a page-position flag, a mode
 * string and a Vector of CommentItem, all reached through plain getters and setters.
 */
package com.zalrorix.portals_package3399.entity.comment;

import java.io.Serializable;
import java.util.Vector;

/**
 * 评论信息整体框架类
 */
public class CommentList implements Serializable {

    //点赞
    public final static String WELL_COMMENT = "31.1";

    //评论
    public final static String WEEK_COMMENT = "32.1";

    /**
     * 返回评论列表的页码
     */
    private String page_Num = "";

    /**
     * 判断条件：第一页：1    最后一页：2    中间页面：0
     */
    private String page_Flag = "";

    /**
     * 收到赞数
     */
    private String mode = "";

    public String getPage_Num() {
        return page_Num;
    }

    public void setPage_Num(String page_Num) {
        this.page_Num = page_Num;
    }

    public String getPage_Flag() {
        return page_Flag;
    }

    public void setPage_Flag(String page_Flag) {
        this.page_Flag = page_Flag;
    }

    /**
     * Returns the live vector, not a copy, so callers that add or remove items change this object.
     */
    public Vector<CommentItem> getCommentItems() {
        return commentItems;
    }

    /**
     * Stores the caller's vector by reference, and a null argument makes getCommentItems return
     * null; serializing this object needs every CommentItem in the vector to be Serializable.
     */
    public void setCommentItems(Vector<CommentItem> commentItems) {
        this.commentItems = commentItems;
    }

    /**
     * 评论内容的列表，初始容量为3
     */
    private Vector<CommentItem> commentItems = new Vector<CommentItem>(3);

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
