/*
 * Requests a page of evaluation records for a given portal id and mobile number (portal2.0) and
 * turns the reply into a MyCommentEntity. All four request values come from the constructor as
 * strings and are inserted into the request as they are. myParser builds one Evaluation for each
 * evaluation element and collects them in a list opened by evaluation_list. It then stores that
 * list and the paging fields on the entity.
 */
package com.zalrorix.portals_package3399.parse.yellow10_mycomment;

import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.parser.AbstractBaseParser;
import com.zalrorix.portals_package3399.parse.yellow1_9.Evaluation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Yellow10_mycomment extends AbstractBaseParser {

	private final String evaluation_list = "evaluation_list";
	private final String page_num = "page_num";
	private final String page_flag = "page_flag";
	private final String evaluation = "evaluation";
	private final String pub_date = "pub_date";
	private final String pub_content = "pub_content";
	private final String com_title = "com_title";
	private final String section_id = "section_id"; // 段落ID
	private final String id = "id"; // 黄页ID
	private final String content_url = "content_url";
	private final String comment_url = "comment_url";

	/**
	 * Copied into the request text unchanged; pageNum and count are strings, so nothing here
	 * checks them as numbers.
	 */
	private String portalId;
	private String mobileNum;
	private String pageNum;
	private String count;

	public Yellow10_mycomment(String portalId, String mobileNum,
			String pageNum, String count) {
		super();
		this.portalId = portalId;
		this.mobileNum = mobileNum;
		this.pageNum = pageNum;
		this.count = count;
	}

	@Override
	public String getBackTestXML() {
		return null;
	}

	@Override
	public String getSendXML() {
		String message = null;// 发送请求的头-->正文-->尾
		String PortalId = "<portal_id>" + portalId + "</portal_id>";
		String MobileNum = "<mobile_num>" + mobileNum + "</mobile_num>";
		String PageNum = "<page_num>" + pageNum + "</page_num>";
		String Count = "<count>" + count + "</count>";
		// page_num and count come after the from element; this concatenation fixes the element
		// order.
		message = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"+"<dns version=\"\">"+
				"<mode>portal2.0</mode>"+
				PortalId+MobileNum+"<from>android</from>"+PageNum+Count+"</dns>";
		return message;
	}

	@Override
	public BaseEntity myParser(XmlPullParser xmlParser)
			throws XmlPullParserException, IOException {
		MyCommentEntity mEntity = new MyCommentEntity();
		String start_tag = null;
		// Null until evaluation_list opens; an evaluation end before that throws inside the loop,
		// and the catch then returns null.
		List<Evaluation> evaList = null;
		// Holds the evaluation being filled. It is set at each evaluation start and cleared once
		// added, so a field tag outside an evaluation throws and the whole result becomes null.
		Evaluation mEvaluation = null;
		try {
			int eventType = xmlParser.getEventType();// 产生第一个事件
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:// 判断当前事件是否是文档的开始
					// Moves to the root START_TAG, which the loop's next() then steps past, so the
					// root's name is never compared.
					xmlParser.nextTag();
					break;
				case XmlPullParser.START_TAG:// 判断当前事件是否是标签元素开始事件
					start_tag = xmlParser.getName();
					if (evaluation_list.equals(start_tag)) {
						evaList =  new ArrayList<Evaluation>();
					} else if (page_num.equals(start_tag)) {
						mEntity.setPageNum(xmlParser.nextText());
					} else if (page_flag.equals(start_tag)) {
						mEntity.setPageFlag(xmlParser.nextText());
					} else if (evaluation.equals(start_tag)) {
						mEvaluation = new Evaluation();
					} else if (pub_date.equals(start_tag)) {
						mEvaluation.setPubDate(xmlParser.nextText());
					} else if (pub_content.equals(start_tag)) {
						mEvaluation.setPubContent(xmlParser.nextText());
					} else if (com_title.equals(start_tag)) {
						mEvaluation.setComTitle(xmlParser.nextText());
					} else if (section_id.equals(start_tag)) {
						mEvaluation.setSectionID(xmlParser.nextText());
					} else if (id.equals(start_tag)) {
						// Any element named id, at whatever depth, is taken as the current
						// evaluation's id.
						mEvaluation.setId(xmlParser.nextText());
					} else if (content_url.equals(start_tag)) {
						mEvaluation.setContent_url(xmlParser.nextText());
					} else if (comment_url.equals(start_tag)) {
						mEvaluation.setComment_url(xmlParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:// 判断当前事件是否是标签元素结束事件
					String end_tag = xmlParser.getName();
					if (evaluation.equals(end_tag)) {
						evaList.add(mEvaluation);
						mEvaluation = null;
					} else if (evaluation_list.equals(end_tag)) {
						// The list is attached only when evaluation_list closes; a reply without
						// that element never calls setEvaluationList.
						mEntity.setEvaluationList(evaList);
					}
					break;
				case XmlPullParser.TEXT:// 判断当前事件是否是文字内容
					break;
				}
				eventType = xmlParser.next();// 进入下一个元素事件
			}
		} catch (Exception e) {
			// Any failure, including the null cases above, discards the entity and returns null.
			e.printStackTrace();
			mEntity = null;
		}
		return mEntity;
	}
}
