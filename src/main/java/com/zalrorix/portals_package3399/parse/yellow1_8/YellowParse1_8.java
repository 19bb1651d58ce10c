/*
 * Requests one page of an enterprise's products with mode portal1.8 and parses the XML reply into
 * a ProductListEntity. The request carries the portal, enterprise and category ids, the page
 * number and the count given to the constructor. myParser records page_flag and page_num, starts a
 * list at product_list and builds a Product for each product element, filling it through
 * productTag. Each product is added when it closes, and the list is attached when product_list
 * closes. Any exception while reading returns null.
 */
package com.zalrorix.portals_package3399.parse.yellow1_8;

import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.parser.AbstractBaseParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 企业产品列表，portal1.8；categoryId为""时取全部产品
 */
public class YellowParse1_8 extends AbstractBaseParser {

	private String portalId;
	private String enterpriseId;
	private String categoryId;
	private String pageNum;
	private String count;

	public YellowParse1_8(String portalId, String enterpriseId, String categoryId, String pageNum, String count) {
		super();
		this.portalId = portalId;
		this.enterpriseId = enterpriseId;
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
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><dns version=\"\">");
		sb.append("<mode>portal1.8</mode>");
		sb.append("<portal_id>" + portalId + "</portal_id>");
		sb.append("<enter_id>" + enterpriseId + "</enter_id>");
		sb.append("<category_id>" + categoryId + "</category_id>");
		sb.append("<page_num>" + pageNum + "</page_num>");
		sb.append("<count>" + count + "</count>");
		sb.append("<from>android</from>");
		sb.append("</dns>");
		return sb.toString();
	}

	@Override
	public BaseEntity myParser(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		ProductListEntity entity = new ProductListEntity();
		List<Product> list = null;
		Product product = null;
		try {
			int type = parser.getEventType();
			String tag;
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					parser.nextTag();
					break;
				case XmlPullParser.START_TAG:
					tag = parser.getName();
					// These names are tested before the product branch, so they never reach
					// productTag, even inside a product.
					if ("page_flag".equals(tag)) {
						entity.setPageFlag(parser.nextText());
					} else if ("page_num".equals(tag)) {
						entity.setPageNum(parser.nextText());
					} else if ("product_list".equals(tag)) {
						list = new ArrayList<Product>();
					} else if ("product".equals(tag)) {
						product = new Product();
					} else if (product != null) {
						productTag(product, tag, parser);
					}
					break;
				case XmlPullParser.END_TAG:
					tag = parser.getName();
					if ("product".equals(tag)) {
						// list exists only after a product_list start tag. A product outside
						// product_list makes this add throw, which the catch turns into a null
						// result.
						list.add(product);
						product = null;
					} else if ("product_list".equals(tag)) {
						// When the reply has no product_list element, the entity keeps its empty
						// default list.
						entity.setProductList(list);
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

	/** The fields of one product item, shared with the 2.5 reply. */
	public static void productTag(Product product, String tag, XmlPullParser parser)
			throws XmlPullParserException, IOException {
		// Each recognised tag reads its text with nextText, which leaves the parser on that tag's
		// end. Unknown tags are left unread, and the caller's loop visits their children as
		// ordinary events.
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
}
