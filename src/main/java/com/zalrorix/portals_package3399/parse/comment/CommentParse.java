/*
 * Posts a comment on an item and reads whether it succeeded. getSendXML builds a portal1.5 request
 * from the portal id, section id and target id, the commenter's mobile number and the escaped
 * content. myParser reads result and msg from the reply into a Comment2 and returns null if
 * parsing throws. A reply that lacks result still yields a Comment2, with its result not set.
 */
package com.zalrorix.portals_package3399.parse.comment;

import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.parser.AbstractBaseParser;
import com.zalrorix.portals_package3399.entity.comment.Comment2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 发表评论（跟帖）
 */
public class CommentParse extends AbstractBaseParser {

	private final String result = "result";
	private final String msg = "msg";
	private String portalId;
	private String sectionId;// 栏目ID
	private String paramId;// 评论对象的ID
	private String content;// 评论内容
	private String mobileNumber;// 用户手机号

	public CommentParse(String portalId, String sectionId, String paramId,
			String content, String mobileNumber) {
		super();
		this.portalId = portalId;
		this.sectionId = sectionId;
		this.paramId = paramId;
		this.content = content;
		this.mobileNumber = mobileNumber;
	}

	@Override
	public String getBackTestXML() {
		return null;
	}

	@Override
	public String getSendXML() {
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<dns version=\"\">");
		sb.append("<mode>portal1.5</mode>");
		sb.append("<portal_id>" + portalId + "</portal_id>");
		sb.append("<section_id>" + sectionId + "</section_id>");
		sb.append("<param_id>" + paramId + "</param_id>");
		// Only content is escaped; the ids and the mobile number go in unchanged.
		sb.append("<content>" + escapeXml(content) + "</content>");
		sb.append("<mobile_num>" + mobileNumber + "</mobile_num>");
		sb.append("<from>android</from>");
		sb.append("</dns>");
		return sb.toString();
	}

	// 用户输入的内容需转义后放入请求
	private static String escapeXml(String value) {
		// Replacing & first keeps the entities added next from being escaped again: "x<y&z"
		// becomes "x&lt;y&amp;z". A null value throws here, so content must not be null.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	@Override
	public BaseEntity myParser(XmlPullParser xmlParser)
			throws XmlPullParserException, IOException {
		Comment2 mEntity = new Comment2();
		String start_tag = null;
		try {
			int eventType = xmlParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					xmlParser.nextTag();
					break;
				case XmlPullParser.START_TAG:
					// Only start tags are examined; every other event goes straight on to next().
					start_tag = xmlParser.getName();
					if (result.equals(start_tag)) {
						mEntity.setResult(xmlParser.nextText());
					} else if (msg.equals(start_tag)) {
						mEntity.setMsg(xmlParser.nextText());
					}
					break;
				}
				eventType = xmlParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			mEntity = null;
		}
		return mEntity;
	}
}
