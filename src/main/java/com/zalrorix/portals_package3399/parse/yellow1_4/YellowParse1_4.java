/*
 * Builds a portal1.4 keyword search request and parses its reply into a SubSectionListEntity
 * holding enterprise, exhibition and product lists. The request takes its portal id from
 * Constants.companyId and escapes only the keywords. The reply is read in one pull loop: a list or
 * item is created on its start tag, child tags fill whichever item is open, items join their list
 * on end tags, and lists join the entity on theirs. Item fields are matched inline here, not
 * through ItemTags, and any exception yields null.
 */
package com.zalrorix.portals_package3399.parse.yellow1_4;

import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.parser.AbstractBaseParser;
import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.parse.yellow1_2.Enterprise;
import com.zalrorix.portals_package3399.parse.yellow1_2.Exhibition;
import com.zalrorix.portals_package3399.parse.yellow1_3.SubSectionListEntity;
import com.zalrorix.portals_package3399.parse.yellow1_8.Product;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * portal1.4 关键字搜索：企业(2)、展会(4)、产品(6)，结果为SubSectionListEntity。
 * 回复中没有的列表保持null，SearchResultActivity按非null的列表区分栏目。
 */
public class YellowParse1_4 extends AbstractBaseParser {

	private String sectionId;
	private String pageNum;
	private String count;
	private String keywords;
	private String categoryId;
	private String onlyVip;
	private String beginTime;
	private String endTime;

	/**
	 * keywords must not be null, because getSendXML calls replace on it; the other values are
	 * stored and later sent as given.
	 */
	public YellowParse1_4(String sectionId, String pageNum, String count, String keywords,
			String categoryId, String onlyVip, String beginTime, String endTime) {
		this.sectionId = sectionId;
		this.pageNum = pageNum;
		this.count = count;
		this.keywords = keywords;
		this.categoryId = categoryId;
		this.onlyVip = onlyVip;
		this.beginTime = beginTime;
		this.endTime = endTime;
	}

	@Override
	public String getBackTestXML() {
		return null;
	}

	@Override
	public String getSendXML() {
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><dns version=\"\">");
		sb.append("<mode>portal1.4</mode>");
		// Unlike the other parsers, portal_id comes from Constants.companyId, not from a
		// constructor argument.
		sb.append("<portal_id>" + Constants.companyId + "</portal_id>");
		sb.append("<section_id>" + sectionId + "</section_id>");
		sb.append("<page_num>" + pageNum + "</page_num>");
		sb.append("<count>" + count + "</count>");
		sb.append("<from>android</from>");
		// & is replaced first so that the &lt; and &gt; produced afterwards are not escaped again:
		// "a<b&c" becomes "a<b&amp;c" and then "a&lt;b&amp;c"; replacing & last would instead give
		// "a&amp;lt;b&amp;c".
		sb.append("<keywords>" + keywords.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</keywords>");
		// category_id, onlyVip and the two times go out unescaped, and a null one is written as
		// the text null.
		sb.append("<category_id>" + categoryId + "</category_id>");
		sb.append("<onlyVip>" + onlyVip + "</onlyVip>");
		sb.append("<begin_time>" + beginTime + "</begin_time>");
		sb.append("<end_time>" + endTime + "</end_time>");
		sb.append("</dns>");
		return sb.toString();
	}

	@Override
	public BaseEntity myParser(XmlPullParser parser) throws XmlPullParserException, IOException {
		// Working state: each list is null until its opening tag arrives, and each item is null
		// while none of its kind is open.
		SubSectionListEntity entity = new SubSectionListEntity();
		List<Enterprise> enterpriseList = null;
		List<Exhibition> exhibitionList = null;
		List<Product> productList = null;
		Enterprise enterprise = null;
		Exhibition exhibition = null;
		Product product = null;
		try {
			int type = parser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					// After nextTag reaches the root start tag, the next() at the end of the loop
					// moves past it, so the root is never matched.
					parser.nextTag();
					break;
				case XmlPullParser.START_TAG:
					String tag = parser.getName();
					// Paging, list and item tags are tested before item fields, so a child named
					// like one of them never reaches an item.
					if ("page_flag".equals(tag)) {
						entity.setPageFlag(parser.nextText());
					} else if ("page_num".equals(tag)) {
						entity.setPageNum(parser.nextText());
					} else if ("enterprisePage_list".equals(tag)) {
						enterpriseList = new ArrayList<Enterprise>();
					} else if ("exhibition_list".equals(tag)) {
						exhibitionList = new ArrayList<Exhibition>();
					} else if ("product_list".equals(tag)) {
						productList = new ArrayList<Product>();
					} else if ("enterprise".equals(tag)) {
						enterprise = new Enterprise();
					} else if ("exhibition".equals(tag)) {
						exhibition = new Exhibition();
					} else if ("product".equals(tag)) {
						product = new Product();
					} else if (enterprise != null) {
						// 企业项：id, name, intro, img_url, IsVip
						if ("id".equals(tag)) {
							enterprise.setId(parser.nextText());
						} else if ("name".equals(tag)) {
							enterprise.setName(parser.nextText());
						} else if ("intro".equals(tag)) {
							enterprise.setIntro(parser.nextText());
						} else if ("img_url".equals(tag)) {
							enterprise.setImg_url(parser.nextText());
						} else if ("IsVip".equals(tag)) {
							enterprise.setIsVip(parser.nextText());
						}
					} else if (exhibition != null) {
						// 展会项：id, title, date, category_name, content_url, comment_url
						if ("id".equals(tag)) {
							exhibition.setId(parser.nextText());
						} else if ("title".equals(tag)) {
							exhibition.setTitle(parser.nextText());
						} else if ("date".equals(tag)) {
							exhibition.setDate(parser.nextText());
						} else if ("category_name".equals(tag)) {
							exhibition.setCategoryName(parser.nextText());
						} else if ("content_url".equals(tag)) {
							exhibition.setContentUrl(parser.nextText());
						} else if ("comment_url".equals(tag)) {
							exhibition.setCommentUrl(parser.nextText());
						}
					} else if (product != null) {
						// 产品项：product_id, product_name, product_price, product_intro,
						// product_remark, product_pic, enterprise_name, IsVip
						if ("product_id".equals(tag)) {
							product.setProductId(parser.nextText());
						} else if ("product_name".equals(tag)) {
							product.setProductName(parser.nextText());
						} else if ("product_price".equals(tag)) {
							product.setProductPrice(parser.nextText());
						} else if ("product_intro".equals(tag)) {
							product.setProductIntro(parser.nextText());
						} else if ("product_remark".equals(tag)) {
							product.setProductRemark(parser.nextText());
						} else if ("product_pic".equals(tag)) {
							product.setProductPic(parser.nextText());
						} else if ("enterprise_name".equals(tag)) {
							product.setEnterpriseName(parser.nextText());
						} else if ("IsVip".equals(tag)) {
							product.setIsVip(parser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					String end = parser.getName();
					if ("enterprise".equals(end)) {
						// An item end tag with no list opened before it hits a null list and
						// throws, and the catch then returns null for the whole reply.
						enterpriseList.add(enterprise);
						// Without this reset, a later exhibition's id would still be routed to the
						// stale enterprise, because enterprise is tested first.
						enterprise = null;
					} else if ("exhibition".equals(end)) {
						exhibitionList.add(exhibition);
						exhibition = null;
					} else if ("product".equals(end)) {
						productList.add(product);
						product = null;
					} else if ("enterprisePage_list".equals(end)) {
						// A list reaches the entity only at its closing tag; until then the
						// entity's field keeps its null default.
						entity.setEnterpriseList(enterpriseList);
					} else if ("exhibition_list".equals(end)) {
						entity.setExhibitionList(exhibitionList);
					} else if ("product_list".equals(end)) {
						entity.setProductList(productList);
					}
					break;
				}
				type = parser.next();
			}
		} catch (Exception e) {
			// Nothing partial is returned: lists already set on the entity are lost along with it.
			e.printStackTrace();
			entity = null;
		}
		return entity;
	}
}
