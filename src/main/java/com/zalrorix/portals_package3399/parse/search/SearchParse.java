/*
 * Builds a portal1.4 list request and parses the reply into an ItemList of news items. getSendXML
 * fills only the portal id and the count given to the constructor, leaving the section, page,
 * keyword, category, VIP and date elements empty. myParser copies the paging values onto the list,
 * builds one Item per zixun element, and attaches the collected items when zixun_list closes.
 */
package com.zalrorix.portals_package3399.parse.search;

import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.parser.AbstractBaseParser;
import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.entity.search.Item;
import com.zalrorix.portals_package3399.entity.search.ItemList;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SearchParse extends AbstractBaseParser {
	
	/**
	 * Sent as the count element exactly as given, so a null prints as the text null.
	 */
	private String count;
	private final String LISTINFO = "listInfo";
	private final String PAGE_FLAG = "page_flag";
	private final String PAGE_NUM = "page_num";
	
	private final String ID = "id";

	private final String DNS = "dns";
	private final String ZIXUN_LIST = "zixun_list";
	private final String ZIXUN = "zixun";
	private final String TITLE = "title";
	private final String CONTENT = "content";
	private final String IMG_URL = "img_url";
	private final String CONTENT_URL = "content_url";
	private final String COMMENT_URL = "comment_url";

	/**
	 * Only count is kept. The other two arguments are ignored.
	 */
	public SearchParse(String weibotype, String count, String identify) {
		this.count = count;
	}

	@Override
	public String getBackTestXML() {
		return null;
	}

	@Override
	public String getSendXML() {
		
		StringBuffer buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		buffer.append("<dns version=\"\">");
		buffer.append("<mode>portal1.4</mode>");
		buffer.append("<portal_id>");buffer.append(Constants.companyId); buffer.append("</portal_id>");
		// Empty filter elements are still written, so the request always carries the full set of
		// tags.
		buffer.append("<sectionId>");buffer.append(""); buffer.append("</sectionId>");
		buffer.append("<page_num>");buffer.append(""); buffer.append("</page_num>");
		buffer.append("<count>");buffer.append(count); buffer.append("</count>");
		buffer.append("<from>android</from>");
		buffer.append("<keywords>");buffer.append(""); buffer.append("</keywords>");
		buffer.append("<category_id>");buffer.append(""); buffer.append("</category_id>");
		buffer.append("<onlyVip>");buffer.append(""); buffer.append("</onlyVip>");
		buffer.append("<date>");buffer.append(""); buffer.append("</date>");
		buffer.append("</dns>");

		return buffer.toString();
	}
	
	@Override
	public BaseEntity myParser(XmlPullParser parser)throws XmlPullParserException, IOException {
		ItemList mItemList = null;
		String startTag;
		Item mItem = null;
		Vector<Item> mItemVector = null;
		try {
			// One vector collects items across the whole reply; it reaches the list only when a
			// zixun_list end tag is seen, so a reply without that tag yields an ItemList with no
			// item vector set.
			mItemVector = new Vector<Item>();
			mItemList = new ItemList();
			int type = parser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT ) {
				switch(type){
					case XmlPullParser.START_TAG:
						startTag = parser.getName();
						if (PAGE_FLAG.equals(startTag)) {
							mItemList.setPage_Flag(parser.nextText());
						} else if (PAGE_NUM.equals(startTag)) {
							mItemList.setPage_Num(parser.nextText());
						} else if (ZIXUN.equals(startTag)) {
							mItem = new Item();
						} else if (ID.equals(startTag)) {
							mItem.setId(parser.nextText());
						} else if (TITLE.equals(startTag)) {
							mItem.setTitle(parser.nextText());
						} else if (CONTENT.equals(startTag)) {
							mItem.setContent(parser.nextText());
						} else if (IMG_URL.equals(startTag)) {
							mItem.setImg_url(parser.nextText());
						} else if (CONTENT_URL.equals(startTag)) {
							mItem.setContent_url(parser.nextText());
						} else if (COMMENT_URL.equals(startTag)) {
							mItem.setComment_url(parser.nextText());                // 评论地址
						}
						break;
					case XmlPullParser.START_DOCUMENT:
						parser.nextTag();
						break;
					case XmlPullParser.END_TAG:
						startTag = parser.getName();
						// Example: two zixun elements, each closing once, give a vector of two
						// Items in reply order.
						if (ZIXUN.equals(startTag)) {
							mItemVector.add(mItem);
						}
						if (ZIXUN_LIST.equals(startTag)) {
							mItemList.setIndustryNewsVec(mItemVector);
						}
						break;
				}
				type = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			mItemList = null;
		}
		return mItemList;
	}

}
