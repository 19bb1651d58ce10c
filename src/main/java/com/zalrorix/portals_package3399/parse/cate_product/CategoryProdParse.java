/*
 * Requests one page of products under a product-directory category and parses the reply into a
 * CategoryProduct. getSendXML puts the portal id from Constants, the category id and the page
 * number into a portal2.5 request. myParser reads page_flag and page_num, starts a new list at
 * product_list and collects Product objects in it. Any exception during the walk returns null
 * instead of a partial page.
 */
package com.zalrorix.portals_package3399.parse.cate_product;

import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.parser.AbstractBaseParser;
import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.parse.yellow1_8.Product;
import com.zalrorix.portals_package3399.parse.yellow1_8.YellowParse1_8;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 产品名录分类下的产品，portal2.5；pageNum为""时取第一页
 */
public class CategoryProdParse extends AbstractBaseParser {

	private String categoryId;
	private String pageNum;

	public CategoryProdParse(String categoryId, String pageNum) {
		super();
		this.categoryId = categoryId;
		this.pageNum = pageNum;
	}

	@Override
	public String getBackTestXML() {
		return null;
	}

	@Override
	public String getSendXML() {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><dns version=\"\">");
		sb.append("<mode>portal2.5</mode>");
		sb.append("<portal_id>" + Constants.companyId + "</portal_id>");
		sb.append("<categoryId>" + categoryId + "</categoryId>");
		// pageNum goes into the request unchanged as text.
		sb.append("<page_num>" + pageNum + "</page_num>");
		sb.append("<from>android</from>");
		sb.append("</dns>");
		return sb.toString();
	}

	@Override
	public BaseEntity myParser(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		CategoryProduct entity = new CategoryProduct();
		List<Product> list = null;
		Product product = null;
		try {
			int type = parser.getEventType();
			String tag;
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					// nextTag jumps from the document start to the root element; the next() at the
					// end of the loop then moves past the root.
					parser.nextTag();
					break;
				case XmlPullParser.START_TAG:
					tag = parser.getName();
					if ("page_flag".equals(tag)) {
						entity.setPageFlag(parser.nextText());
					} else if ("page_num".equals(tag)) {
						entity.setPageNum(parser.nextText());
					} else if ("product_list".equals(tag)) {
						list = new ArrayList<Product>();
					} else if ("product".equals(tag)) {
						product = new Product();
					} else if (product != null) {
						// Every other tag seen while a product is open goes to productTag together
						// with the parser.
						YellowParse1_8.productTag(product, tag, parser);
					}
					break;
				case XmlPullParser.END_TAG:
					tag = parser.getName();
					if ("product".equals(tag)) {
						// Products are added in document order, and product is reset so that later
						// tags are not routed to productTag.
						list.add(product);
						product = null;
					} else if ("product_list".equals(tag)) {
						// The list reaches the entity only here; if product_list never closes,
						// productList stays null.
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
}
