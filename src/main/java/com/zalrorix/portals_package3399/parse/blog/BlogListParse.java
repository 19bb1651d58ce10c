/*
 * Builds the search request and parses blog lists in two ways. getSendXML sends a blogSearch
 * request for 20 results, with the escaped keyword, the paging id, the portal id and the logged-in
 * mobile number from Constants. It needs the keyword constructor, because keyWord is null
 * otherwise. myParser and parserXML both hand the walk to fill, which reads count and turns each
 * blog element into a BlogInfo added to the entity's list. They differ on failure: myParser
 * returns null, while parserXML keeps whatever fill had already added.
 */
package com.zalrorix.portals_package3399.parse.blog;

import android.util.Xml;

import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.parser.AbstractBaseParser;
import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.entity.share.BlogInfo;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 博客列表解析。带关键字的构造用于圈子搜索(发往会员地址，content_id为"-1"或上一页第20条的id)；
 * 无参构造配合parserXML解析博客服务器的回复。回复形如
 * count, blogList > blog > {contentID, loginName, nickName, content, ...}，blog的子标签名即BlogInfo字段名。
 */
public class BlogListParse extends AbstractBaseParser {

	private String keyWord;
	private String contentId;

	public BlogListParse() {
	}

	public BlogListParse(String keyWord, String contentId) {
		this.keyWord = keyWord;
		this.contentId = contentId;
	}

	@Override
	public String getBackTestXML() {
		return null;
	}

	@Override
	public String getSendXML() {
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><dns version=\"\">");
		sb.append("<mode>blogSearch</mode>");
		sb.append("<portal_id>" + Constants.companyId + "</portal_id>");
		sb.append("<loginname>" + Constants.mobileNumber + "</loginname>");
		// Only the keyword is escaped, and & is replaced first so that the entities added next are
		// not escaped twice: a<b&c becomes a&lt;b&amp;c.
		sb.append("<keywords>" + keyWord.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</keywords>");
		sb.append("<content_id>" + contentId + "</content_id>");
		sb.append("<count>20</count>");
		sb.append("<from>android</from>");
		sb.append("</dns>");
		return sb.toString();
	}

	@Override
	public BaseEntity myParser(XmlPullParser parser) throws XmlPullParserException, IOException {
		BlogsParseEntity entity = new BlogsParseEntity();
		try {
			fill(parser, entity);
		} catch (Exception e) {
			e.printStackTrace();
			// Any error discards the partly filled entity, so the caller sees null rather than a
			// partial list.
			entity = null;
		}
		return entity;
	}

	/**
	 * 解析博客服务器返回的xml并填入entity；xml为空或有误时entity保持原样(列表可能为空)。
	 */
	public void parserXML(String xml, BlogsParseEntity entity) {
		try {
			XmlPullParser parser = Xml.newPullParser();
			// A null xml makes the StringReader constructor throw; the catch absorbs that and
			// leaves entity as it was.
			parser.setInput(new StringReader(xml));
			fill(parser, entity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void fill(XmlPullParser parser, BlogsParseEntity entity) throws XmlPullParserException, IOException {
		// blog is non-null only between a blog start tag and its end tag, so child tags outside a
		// blog are skipped.
		BlogInfo blog = null;
		int type = parser.getEventType();
		while (type != XmlPullParser.END_DOCUMENT) {
			if (type == XmlPullParser.START_TAG) {
				String tag = parser.getName();
				if ("count".equals(tag)) {
					// count is checked before blog fields, so a count tag is taken as the total
					// even when it appears inside a blog.
					entity.setCount(parser.nextText());
				} else if ("blog".equals(tag)) {
					blog = new BlogInfo();
				} else if (blog != null) {
					// nextText reads the text of whatever tag is inside the blog, so a child tag
					// that is not listed below is read and dropped.
					String v = parser.nextText();
					if ("contentID".equals(tag)) blog.setContentID(v);
					else if ("loginName".equals(tag)) blog.setLoginName(v);
					else if ("userPic".equals(tag)) blog.setUserPic(v);
					else if ("nickName".equals(tag)) blog.setNickName(v);
					else if ("vip_level".equals(tag)) blog.setVip_level(v);
					else if ("publishDate".equals(tag)) blog.setPublishDate(v);
					else if ("content".equals(tag)) blog.setContent(v);
					else if ("url".equals(tag)) blog.setUrl(v);
					else if ("referNickName".equals(tag)) blog.setReferNickName(v);
					else if ("referContentID".equals(tag)) blog.setReferContentID(v);
					else if ("referContent".equals(tag)) blog.setReferContent(v);
					else if ("referUrl".equals(tag)) blog.setReferUrl(v);
					else if ("publishType".equals(tag)) blog.setPublishType(v);
					else if ("referTimes".equals(tag)) blog.setReferTimes(v);
					else if ("replyTimes".equals(tag)) blog.setReplyTimes(v);
				}
			} else if (type == XmlPullParser.END_TAG && "blog".equals(parser.getName())) {
				// BlogInfo objects are added in document order. Resetting blog keeps later tags
				// outside a blog from landing in it.
				entity.getBlogInfoList().add(blog);
				blog = null;
			}
			type = parser.next();
		}
	}
}
