/*
 * Builds a portal1.2 request for one section's front page and turns the XML reply into a
 * YellowPageListEntity. getSendXML writes the portal id, section id and count as given. myParser
 * walks the reply in a single pull loop: it opens a list or item on its start tag and adds the
 * item to its list on the end tag. Any exception inside the loop is printed and yields a null
 * result instead of a thrown one.
 */
package com.zalrorix.portals_package3399.parse.yellow1_2;

import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.parser.AbstractBaseParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 黄页(栏目2)与展会(栏目4)首页，portal1.2
 */
public class YellowParse1_2 extends AbstractBaseParser {

	private String portalId;
	private String sectionId;
	private String count;

	/**
	 * The three values are kept as given and sent unchanged; nothing here checks or converts them.
	 */
	public YellowParse1_2(String portalId, String sectionId, String count) {
		super();
		this.portalId = portalId;
		this.sectionId = sectionId;
		this.count = count;
	}

	@Override
	public String getBackTestXML() {
		return null;
	}

	@Override
	public String getSendXML() {
		StringBuilder sb = new StringBuilder();
		// Values are concatenated as they are, so a null field is written as the text null.
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><dns version=\"\">");
		sb.append("<mode>portal1.2</mode>");
		sb.append("<portal_id>" + portalId + "</portal_id>");
		sb.append("<section_id>" + sectionId + "</section_id>");
		sb.append("<count>" + count + "</count>");
		sb.append("<from>android</from>");
		sb.append("</dns>");
		return sb.toString();
	}

	/**
	 * Tag names the loop compares against; matching is exact and case-sensitive.
	 */
	private final String defaultindex = "defaultIndex";
	private final String categoryList = "categoryList";
	private final String category = "category";
	private final String category_id = "category_id";
	private final String category_name = "category_name";
	private final String page_flag = "page_flag";
	private final String page_num = "page_num";
	// 企业
	private final String enterprisePage_list = "enterprisePage_list";
	private final String enterprise = "enterprise";
	// 展会
	private final String exhibition_list = "exhibition_list";
	private final String exhibition = "exhibition";

	/**
	 * Item fields are matched by name at any depth and go to the item that is open; the lists are
	 * set when their closing tag arrives.
	 */
	@Override
	public BaseEntity myParser(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		// Working state for the loop: the list currently being filled and the item currently open
		// for each kind, where null means none is open.
		YellowPageListEntity entity = new YellowPageListEntity();
		List<YellowCategory> ycList = null;
		List<Enterprise> enterList = null;
		List<Exhibition> exList = null;
		YellowCategory mCategory = null;
		Enterprise mEnter = null;
		Exhibition mEx = null;
		try {
			int type = parser.getEventType();
			String tag;
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					// nextTag moves to the root start tag, and the next() at the bottom of the
					// loop steps past it, so the root element itself is never matched.
					parser.nextTag();
					break;
				case XmlPullParser.START_TAG:
					tag = parser.getName();
					// Structural names are tested before item fields, so a child whose name equals
					// one of them never reaches ItemTags.
					if (defaultindex.equals(tag)) {
						// nextText leaves the parser on this element's end tag, and the loop's
						// next() then skips it, so END_TAG only ever sees container tags.
						entity.setDefaultIndex(parser.nextText());
					} else if (categoryList.equals(tag)) {
						ycList = new ArrayList<YellowCategory>();
					} else if (category.equals(tag)) {
						mCategory = new YellowCategory();
					} else if (category_id.equals(tag)) {
						// mCategory is null outside a category element, so a category_id found
						// there throws, and the catch turns the whole parse into null.
						mCategory.setCategoryId(parser.nextText());
					} else if (category_name.equals(tag)) {
						mCategory.setCategoryName(parser.nextText());
					} else if (page_flag.equals(tag)) {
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
					if (category.equals(tag)) {
						// An item joins its list only at its end tag, after all its fields are
						// read; if its list tag was never opened, the list is null and this
						// throws.
						ycList.add(mCategory);
						mCategory = null;
					} else if (categoryList.equals(tag)) {
						// Until this end tag the entity keeps its own empty list, so a reply
						// without categoryList still gives an empty list, not null.
						entity.setYcList(ycList);
					} else if (enterprise.equals(tag)) {
						enterList.add(mEnter);
						// Clearing the item stops later tags, such as a following exhibition's
						// fields, from landing in this enterprise.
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
			e.printStackTrace();
			entity = null;
		}
		return entity;
	}
}
