/*
 * Requests one page of a category within a section (portal1.3) and reads the reply into a
 * SubSectionListEntity. getSendXML sends the portal, section and category ids together with count
 * and page number. myParser runs the same start-tag/end-tag loop as the 1.2 parser, without
 * categories, and hands item fields to ItemTags. Parse failures are caught, printed and returned
 * as null.
 */
package com.zalrorix.portals_package3399.parse.yellow1_3;

import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.parser.AbstractBaseParser;
import com.zalrorix.portals_package3399.parse.yellow1_2.Enterprise;
import com.zalrorix.portals_package3399.parse.yellow1_2.Exhibition;
import com.zalrorix.portals_package3399.parse.yellow1_2.ItemTags;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 黄页(栏目2)与展会(栏目4)某一分类的一页，portal1.3
 */
public class YellowParse1_3 extends AbstractBaseParser {

	private String portalId;
	private String sectionId;
	private String categoryId;
	private String pageNum;
	private String count;

	/**
	 * pageNum and count arrive as strings and go into the request unchanged; nothing converts or
	 * range-checks them.
	 */
	public YellowParse1_3(String portalId, String sectionId, String categoryId, String pageNum, String count) {
		super();
		this.portalId = portalId;
		this.sectionId = sectionId;
		this.categoryId = categoryId;
		this.pageNum = pageNum;
		this.count = count;
	}

	@Override
	public String getBackTestXML() {
		return null;
	}

	@Override
	public String getSendXML() {
		StringBuilder sb = new StringBuilder();
		// A null argument becomes the literal text null in the request, through Java string
		// concatenation.
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><dns version=\"\">");
		sb.append("<mode>portal1.3</mode>");
		sb.append("<portal_id>" + portalId + "</portal_id>");
		sb.append("<section_id>" + sectionId + "</section_id>");
		sb.append("<category_id>" + categoryId + "</category_id>");
		sb.append("<count>" + count + "</count>");
		sb.append("<page_num>" + pageNum + "</page_num>");
		sb.append("<from>android</from>");
		sb.append("</dns>");
		return sb.toString();
	}

	/**
	 * Only paging and item tags are named here; any other tag inside an open item goes to
	 * ItemTags.
	 */
	private final String page_flag = "page_flag";
	private final String page_num = "page_num";
	private final String enterprisePage_list = "enterprisePage_list";
	private final String enterprise = "enterprise";
	private final String exhibition_list = "exhibition_list";
	private final String exhibition = "exhibition";

	/**
	 * A list is set only when its closing tag arrives, so a reply without it keeps that list null.
	 */
	@Override
	public BaseEntity myParser(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		// Lists stay null until their opening tag arrives, and items stay null outside their
		// element.
		SubSectionListEntity entity = new SubSectionListEntity();
		List<Enterprise> enterList = null;
		List<Exhibition> exList = null;
		Enterprise mEnter = null;
		Exhibition mEx = null;
		try {
			int type = parser.getEventType();
			String tag;
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					// Landing on the root start tag here and then calling next() below means the
					// root element is never examined.
					parser.nextTag();
					break;
				case XmlPullParser.START_TAG:
					tag = parser.getName();
					// Paging tags are checked before item fields, so a page_flag or page_num
					// inside an item sets the entity's paging, not the item's.
					if (page_flag.equals(tag)) {
						entity.setPageFlag(parser.nextText());
					} else if (page_num.equals(tag)) {
						entity.setPageNum(parser.nextText());
					} else if (enterprisePage_list.equals(tag)) {
						enterList = new ArrayList<Enterprise>();
					} else if (enterprise.equals(tag)) {
						mEnter = new Enterprise();
					} else if (exhibition_list.equals(tag)) {
						exList = new ArrayList<Exhibition>();
					} else if (exhibition.equals(tag)) {
						mEx = new Exhibition();
					} else if (mEnter != null) {
						ItemTags.enterprise(mEnter, tag, parser);
					} else if (mEx != null) {
						ItemTags.exhibition(mEx, tag, parser);
					}
					break;
				case XmlPullParser.END_TAG:
					tag = parser.getName();
					if (enterprise.equals(tag)) {
						// An enterprise end tag with no enterprisePage_list opened before it hits
						// the null list, and the catch below reports that as a null result.
						enterList.add(mEnter);
						// Resetting to null lets a following exhibition's fields reach that
						// exhibition instead of this stale enterprise.
						mEnter = null;
					} else if (enterprisePage_list.equals(tag)) {
						entity.setEnterpriseList(enterList);
					} else if (exhibition.equals(tag)) {
						exList.add(mEx);
						mEx = null;
					} else if (exhibition_list.equals(tag)) {
						entity.setExhibitionList(exList);
					}
					break;
				}
				type = parser.next();
			}
		} catch (Exception e) {
			// A failure discards everything read so far, including lists already set on the
			// entity.
			e.printStackTrace();
			entity = null;
		}
		return entity;
	}
}
