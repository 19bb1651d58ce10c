/*
 * Builds an industry-news request in one of four layouts and parses the reply into an
 * IndustryNews. The constructor chosen fixes the mode, and getSendXML switches on it to pick the
 * elements sent; only keywords passes through escapeXml. myParser walks the pull-parser events
 * once. It builds three independent lists (categories, advisements, information items) from their
 * start and end tags and copies defaultIndex, page_flag and page_num directly onto the result. Any
 * exception discards the result and returns null.
 */
package com.zalrorix.portals_package3399.parse.industrynews;

import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.parser.AbstractBaseParser;
import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.entity.industrynews.AdvisementItem;
import com.zalrorix.portals_package3399.entity.industrynews.CategoryItem;
import com.zalrorix.portals_package3399.entity.industrynews.IndustryNews;
import com.zalrorix.portals_package3399.entity.industrynews.InformationItem;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 产经新闻
 *
 */
public class IndustryNewsParse extends AbstractBaseParser {

	
	private String portalId;
	private String sectionId;
	private String count;
	
	/**
	 * Used only by the 3.1 layout; the other constructors leave it null.
	 */
	private String newsId;
	
	private String categoryId;
	private String pageNum;
	
	/**
	 * keywords, onlyVip and date are set only by the eight-argument constructor and sent only in
	 * the 1.4 layout.
	 */
	private String keywords;
	private String onlyVip;
	private String date;
	
	/**
	 * Every constructor assigns this, so the equals calls in getSendXML never run on null.
	 */
	private String mode;

	@Override
	public String getBackTestXML() {
		return null;
	}
	/**
	 * Each constructor picks a request mode; getSendXML branches on it, and any value
	 * other than 1.2, 1.3 or 3.1 falls to the 1.4 layout.
	 */
	public IndustryNewsParse(String portalId,String sectionId,String count) {
		super();
		this.portalId = portalId;
		this.sectionId = sectionId;
		this.count = count;
		this.mode = "1.2";
	}
	//1.3接口
	public IndustryNewsParse(String portalId,String sectionId,String count,String categoryId,String pageNum) {
		super();
		this.portalId = portalId;
		this.sectionId = sectionId;
		this.count = count;
		this.categoryId = categoryId;
		this.pageNum = pageNum;
		this.mode = "1.3";
	}
	//1.4接口
	public IndustryNewsParse(String portalId,String sectionId,String count,String categoryId,String pageNum,String keywords,String onlyVip,String date) {
		super();
		this.portalId = portalId;
		this.sectionId = sectionId;
		this.count = count;
		this.categoryId = categoryId;
		this.pageNum = pageNum;
		this.keywords = keywords;
		this.onlyVip = onlyVip;
		this.date = date;
		this.mode = "1.4";
	}
	//3.1
	public IndustryNewsParse(String newsId) {
		super();
		// The news-detail request takes its portal id from Constants.companyId rather than an
		// argument. sectionId, count and the list fields stay null, which the 3.1 layout never
		// sends.
		this.portalId =Constants.companyId;
		this.newsId =newsId;
		this.mode = "3.1";
	}

	// Escapes markup characters of free text placed into the request XML
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		// The ampersand must be replaced first; otherwise the entities produced for angle brackets
		// would be escaped a second time. Example: "a<b" becomes "a&lt;b", not "a&amp;lt;b".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	@Override
	public String getSendXML() {
		StringBuilder sb = new StringBuilder();
		if(mode.equals("1.3")){
			sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><dns version=\"\">");
			sb.append("<mode>portal1.3</mode>");
			sb.append("<portal_id>" + portalId + "</portal_id>");
			sb.append("<section_id>" + sectionId + "</section_id>");
			sb.append("<category_id>" + categoryId + "</category_id>");
			sb.append("<count>" + count + "</count>");
			sb.append("<page_num>" + pageNum + "</page_num>");
			sb.append("<from>android</from>");
			sb.append("</dns>");
		}else if(mode.equals("1.2")){
			sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><dns version=\"\">");
			sb.append("<mode>portal1.2</mode>");
			sb.append("<portal_id>" + portalId + "</portal_id>");
			sb.append("<section_id>" + sectionId + "</section_id>");
			sb.append("<count>" + count + "</count>");
			sb.append("<from>android</from>");
			sb.append("</dns>");
		}else if(mode.equals("3.1")){
			// Only this layout sends a non-empty dns version, 2.0.
			sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><dns version=\"2.0\">");
			sb.append("<mode>portal3.1</mode>");
			sb.append("<portal_id>" + portalId + "</portal_id>");
			sb.append("<news_id>" + newsId + "</news_id>");
			sb.append("<from>android</from>");
			sb.append("</dns>");
		}else{
			// Here keywords, the one free-text value, is escaped; ids, counts, flags and dates are
			// inserted as given, with null written as the text "null".
			sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><dns version=\"\">");
			sb.append("<mode>portal1.4</mode>");
			sb.append("<portal_id>" + portalId + "</portal_id>");
			sb.append("<section_id>" + sectionId + "</section_id>");
			sb.append("<page_num>" + pageNum + "</page_num>");
			sb.append("<count>" + count + "</count>");
			sb.append("<from>android</from>");
			sb.append("<keywords>" + escapeXml(keywords) + "</keywords>");
			sb.append("<category_id>" + categoryId + "</category_id>");
			sb.append("<onlyVip>" + onlyVip + "</onlyVip>");
			sb.append("<date>" + date + "</date>");
			sb.append("</dns>");
		}
		return sb.toString();
	}

	//指数
	private final String defaultindex = "defaultIndex";
	//产品类别
	private final String categoryList = "categoryList";
	private final String category = "category";
	private final String category_id = "category_id";
	private final String category_name = "category_name";
	//广告
	private final String advisementList = "advisementList";
	private final String enterprise = "enterprise";
	private final String name = "name";
	private final String enter_id = "enter_id";
	private final String adviseUrl = "adviseUrl";
	private final String adviseTitle = "adviseTitle";
	private final String IsVip = "IsVip";
	
	private final String page_flag = "page_flag";
	private final String page_num = "page_num";
	
	//news
	private final String info_list = "info_list";
	private final String Information = "Information";
	private final String id = "id";
	private final String title = "title";
	private final String content = "content";
	private final String img_url = "img_url";
	private final String content_url = "content_url";
	private final String comment_url = "comment_url";
	private final String isSubject = "isSubject";
	private final String hasVideo = "hasVideo";
	

	@Override
	public BaseEntity myParser(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		// Each list keeps one current item, and every field tag writes into the item most recently
		// created for its kind.
		IndustryNews entity = new IndustryNews();
		Vector<CategoryItem> mcategoryList = null;
		Vector<AdvisementItem> mAdvisementList = null;
		Vector<InformationItem> mInfoList = null;
		CategoryItem mCategory = null;
		InformationItem mItem = null;
		AdvisementItem mAd = null;

		try {
			int type = parser.getEventType();
			String start_tag = "";
			// Starting at START_DOCUMENT, nextTag plus the next() at the loop bottom skip the root
			// start tag, so the root element never reaches the switch.
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					parser.nextTag();
					break;
				case XmlPullParser.START_TAG:
					start_tag = parser.getName();
					// Tag names match case-sensitively, so "Information" and "IsVip" must arrive
					// with exactly that capitalisation.
					if (defaultindex.equals(start_tag)) {
						entity.setDefaultIndex(parser.nextText());
					} else if (categoryList.equals(start_tag)) {// 栏目
						mcategoryList = new Vector<CategoryItem>();
					} else if (category.equals(start_tag)) {
						mCategory = new CategoryItem();
					} else if (category_id.equals(start_tag)) {
						// Category field tags need an open category element; otherwise mCategory
						// is null and the exception handler turns the whole parse into null.
						// Advisement and information fields behave the same way.
						mCategory.setCategory_id(parser.nextText());
					} else if (category_name.equals(start_tag)) {
						mCategory.setCategory_name(parser.nextText());
					} else if (advisementList.equals(start_tag)) {// 广告
						mAdvisementList = new Vector<AdvisementItem>();
					} else if (enterprise.equals(start_tag)) {
						mAd = new AdvisementItem();
					} else if (name.equals(start_tag)) {
						// name is treated as an advisement field wherever it appears. A name tag
						// under another element therefore writes into mAd, or throws when no
						// enterprise has started yet.
						mAd.setName(parser.nextText());
					} else if (enter_id.equals(start_tag)) {
						mAd.setId(parser.nextText());
					} else if (adviseUrl.equals(start_tag)) {
						mAd.setAdviseUrl(parser.nextText());
					} else if (adviseTitle.equals(start_tag)) {
						mAd.setAdviseTitle(parser.nextText());
					} else if (IsVip.equals(start_tag)) {
						mAd.setIsVip(parser.nextText());
					} else if("webUrl".equals(start_tag)) {
						mAd.setWebUrl(parser.nextText());
					} else if (page_flag.equals(start_tag)) {
						entity.setPage_flag(parser.nextText());
					} else if (page_num.equals(start_tag)) {
						entity.setPage_num(parser.nextText());
					} else if (info_list.equals(start_tag)) {// 资讯列表
						mInfoList = new Vector<InformationItem>();
					} else if (Information.equals(start_tag)) {// 资讯
						mItem = new InformationItem();
					} else if (id.equals(start_tag)) {
						mItem.setId(parser.nextText());
					} else if (title.equals(start_tag)) {
						mItem.setTitle(parser.nextText());
					} else if (content.equals(start_tag)) {
						mItem.setContent(parser.nextText());
					} else if (img_url.equals(start_tag)) {
						mItem.setImg_url(parser.nextText());
					} else if (content_url.equals(start_tag)) {
						mItem.setContent_url(parser.nextText());
					} else if (comment_url.equals(start_tag)) {
						mItem.setComment_url(parser.nextText());
					} else if (isSubject.equals(start_tag)) {
						mItem.setIsSubject(parser.nextText());
					} else if (hasVideo.equals(start_tag)) {
						mItem.setHasVideo(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					start_tag = parser.getName();
					if (Information.equals(start_tag)) {
						// A list is attached only when its closing tag is seen. If the closing tag
						// is missing, or the list is absent from the reply, that property is not
						// set on the entity.
						mInfoList.add(mItem);
					} else if (info_list.equals(start_tag)) {
						entity.setInfo_list(mInfoList);
					} else if (enterprise.equals(start_tag)) {
						mAdvisementList.add(mAd);
					} else if (advisementList.equals(start_tag)) {
						entity.setAdvisementList(mAdvisementList);
					} else if (category.equals(start_tag)) {
						mcategoryList.add(mCategory);
						// Clearing mCategory makes a category field tag outside a category element
						// throw, which ends in a null result.
						mCategory = null;
					} else if (categoryList.equals(start_tag)) {
						entity.setCategoryList(mcategoryList);
					}
					break;
				}
				// next() moves past the field end tags already reached by nextText, so those
				// END_TAG events never reach the switch.
				type = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including malformed XML or a field tag without its parent element,
			// discards the partly built entity.
			entity = null;
		}
		return entity;
	}

}
