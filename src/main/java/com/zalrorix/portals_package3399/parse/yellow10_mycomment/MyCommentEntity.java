/*
 * Holds one page of Evaluation items plus the paging strings pageNum and pageFlag, extending
 * BaseEntity so a parser can return it.
 */
package com.zalrorix.portals_package3399.parse.yellow10_mycomment;

import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.portals_package3399.parse.yellow1_9.Evaluation;

import java.util.List;

/**
 * 我的评论的一页；回复中没有evaluation_list时evaluationList为null
 */
public class MyCommentEntity extends BaseEntity {

	/**
	 * Both paging strings start empty rather than null, so comparing them needs no null check
	 * until a setter passes null in.
	 */
	private String pageNum = "";
	private String pageFlag = "";
	private List<Evaluation> evaluationList;

	public String getPageNum() {
		return pageNum;
	}

	public void setPageNum(String pageNum) {
		this.pageNum = pageNum;
	}

	public String getPageFlag() {
		return pageFlag;
	}

	public void setPageFlag(String pageFlag) {
		this.pageFlag = pageFlag;
	}

	public List<Evaluation> getEvaluationList() {
		return evaluationList;
	}

	public void setEvaluationList(List<Evaluation> evaluationList) {
		this.evaluationList = evaluationList;
	}
}
