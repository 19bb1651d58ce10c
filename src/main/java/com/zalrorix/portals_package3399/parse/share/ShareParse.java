/*
 * Builds a portal1.6 share request as an XML string and reads the server's reply into a
 * ShareResult. The request combines the five values given to the constructor with the portal id
 * and phone number held in Constants. getSendXML passes each constructor value through escapeXml
 * before wrapping it in its element. myParser walks the pull-parser events of the reply and copies
 * the text of the result, msg and url elements.
 */
package com.zalrorix.portals_package3399.parse.share;

import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.parser.AbstractBaseParser;
import com.zalrorix.portals_package3399.constants.Constants;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
* <p>Title:  ShareParse.java</p>
*
*/
public class ShareParse extends AbstractBaseParser {

	/**
	 * Tag names compared in myParser; on a match the element's whole text is read with nextText.
	 */
	private final String result = "result";
	private final String msg = "msg";
	private final String url="url";
	private String contentType;// 分享内容类型
	private String weiboType;// 微博类型
	private String contentId;// 分享的内容ID
	private String content;// 分享的内容
	private String picUrl;// 图片缩略地址

	public ShareParse(String contentType, String weiboType, String contentId,
			String content, String picUrl) {
		super();
		this.contentType = contentType;
		this.weiboType = weiboType;
		this.contentId = contentId;
		this.content = content;
		this.picUrl = picUrl;
	}

	@Override
	public String getBackTestXML() {
		// No canned test reply is given for this request.
		return null;
	}

	@Override
	public String getSendXML() {
		// Elements are written in a fixed order: mode, portal, the content fields, identify, pic,
		// then from. The two Constants values are appended as they are.
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");// 头
		sb.append("<dns version=\"\">");
		sb.append("<mode>portal1.6</mode>");
		sb.append("<portal_id>" + Constants.companyId + "</portal_id>");
		sb.append("<content_type>" + escapeXml(contentType) + "</content_type>");
		sb.append("<content_id>" + escapeXml(contentId) + "</content_id>");
		sb.append("<weibo_type>" + escapeXml(weiboType) + "</weibo_type>");
		// A null field is written as an empty element.
		sb.append("<content>" + escapeXml(content) + "</content>");
		sb.append("<identify>");
		sb.append(Constants.mobileNumber);
		sb.append("</identify>");
		sb.append("<pic>" + escapeXml(picUrl) + "</pic>");
		sb.append("<from>android</from>");
		sb.append("</dns>");
		return sb.toString();
	}

	/**
	 * Replaces the five XML special characters with entities so user text cannot break the element
	 * structure; null in gives an empty string out, for example "a<b" becomes "a&lt;b".
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			return "";
		}
		// Sized to the input length; each entity adds characters, so the builder grows when the
		// text holds special characters.
		StringBuilder out = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&':
				out.append("&amp;");
				break;
			case '<':
				out.append("&lt;");
				break;
			case '>':
				out.append("&gt;");
				break;
			case '"':
				out.append("&quot;");
				break;
			case '\'':
				out.append("&apos;");
				break;
			default:
				out.append(c);
			}
		}
		return out.toString();
	}

	@Override
	public BaseEntity myParser(XmlPullParser xmlParser)
			throws XmlPullParserException, IOException {
		// Starts null, so any exception, even one thrown while the entity is built, ends with null
		// returned.
		ShareResult mEntity = null;
		String start_tag = null;
		try {
			mEntity = new ShareResult();
			int eventType = xmlParser.getEventType();// 产生第一个事件

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:// 判断当前事件是否是文档的开始
					// Moves to the root START_TAG, and the next() at the bottom of the loop steps
					// past it, so only elements nested in the root are compared.
					xmlParser.nextTag();
					break;
				case XmlPullParser.START_TAG:// 判断当前事件是否是标签元素开始事件
					start_tag = xmlParser.getName();
					if (result.equals(start_tag)) {
						// nextText leaves the parser on this element's END_TAG, so the loop's
						// next() continues after it; a repeated result element overwrites the
						// earlier value.
						mEntity.setResult(xmlParser.nextText());
					}else if (msg.equals(start_tag)) {
						mEntity.setMsg(xmlParser.nextText());
					}else if(url.equals(start_tag)){
						mEntity.setUrl(xmlParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:// 判断当前事件是否是标签元素结束事件
					break;
				case XmlPullParser.TEXT:// 判断当前事件是否是文字内容
					break;
				}
				eventType = xmlParser.next();// 进入下一个元素事件
			}
		} catch (Exception e) {
			e.printStackTrace();
			mEntity = null;
		}
		return mEntity;
	}
}
