/*
 * Books a product with mode portal2.6 for the current user and reads the server's result and msg
 * into a LoginResult. getSendXML takes the portal id and user name from Constants, and the product
 * id, count and remark from the constructor. The user name, count and remark pass through escape,
 * so markup characters in them arrive as text. myParser returns null when reading the reply
 * throws.
 */
package com.zalrorix.portals_package3399.parse.yellow1_8;

import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.parser.AbstractBaseParser;
import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.login.LoginResult;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 预订产品，portal2.6；预订记录出现在"我的预约"(portal3.15)中
 */
public class BookParse extends AbstractBaseParser {

	private String productId;
	private String count;
	private String remark;

	public BookParse(String productId, String count, String remark) {
		super();
		this.productId = productId;
		this.count = count;
		this.remark = remark;
	}

	@Override
	public String getBackTestXML() {
		return null;
	}

	/**
	 * & is replaced first so the ampersands added by the later replacements are not escaped again:
	 * "a<b&c" becomes "a<b&amp;c" and then "a&lt;b&amp;c". The value must not be null, because
	 * replace is called on it directly.
	 */
	private static String escape(String value) {
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	@Override
	public String getSendXML() {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><dns version=\"\">");
		sb.append("<mode>portal2.6</mode>");
		sb.append("<portal_id>" + Constants.companyId + "</portal_id>");
		sb.append("<user_name>" + escape(Constants.mobileNumber) + "</user_name>");
		sb.append("<product_id>" + productId + "</product_id>");
		sb.append("<count>" + escape(count) + "</count>");
		sb.append("<remark>" + escape(remark) + "</remark>");
		sb.append("<from>android</from>");
		sb.append("</dns>");
		return sb.toString();
	}

	@Override
	public BaseEntity myParser(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		LoginResult result = new LoginResult();
		try {
			int type = parser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				if (type == XmlPullParser.START_DOCUMENT) {
					parser.nextTag();
				} else if (type == XmlPullParser.START_TAG) {
					// result and msg are matched at any depth in the reply, and a later element
					// with the same name overwrites an earlier one.
					if ("result".equals(parser.getName())) {
						result.setResult(parser.nextText());
					} else if ("msg".equals(parser.getName())) {
						result.setMsg(parser.nextText());
					}
				}
				type = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
}
