/*
 * Asks for one enterprise's detail with a portal1.7 request and maps the reply's flat tags onto an
 * EnterpriseIntro. Only start tags matter here, since the reply is read without lists or nested
 * items; each matched tag's text is read with nextText. A failure anywhere in the loop is printed
 * and returns null.
 */
package com.zalrorix.portals_package3399.parse.yellow1_7;

import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.parser.AbstractBaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 企业黄页详情，portal1.7
 */
public class YellowParser1_7 extends AbstractBaseParser {

	private String portalId;
	private String enterpriseId;

	/**
	 * Both ids go into the request unchanged, and enterpriseId also becomes the fallback id of the
	 * result.
	 */
	public YellowParser1_7(String portalId, String enterpriseId) {
		super();
		this.portalId = portalId;
		this.enterpriseId = enterpriseId;
	}

	@Override
	public String getBackTestXML() {
		return null;
	}

	@Override
	public String getSendXML() {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><dns version=\"\">");
		sb.append("<mode>portal1.7</mode>");
		sb.append("<portal_id>" + portalId + "</portal_id>");
		// A null enterpriseId is sent as the text null, through string concatenation.
		sb.append("<enter_id>" + enterpriseId + "</enter_id>");
		sb.append("<from>android</from>");
		sb.append("</dns>");
		return sb.toString();
	}

	/**
	 * The requested id is carried into the result, because most callers open the detail screen
	 * without setting it; an enter_id in the reply replaces it.
	 */
	@Override
	public BaseEntity myParser(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		EnterpriseIntro intro = new EnterpriseIntro();
		intro.setEnterpriseId(enterpriseId);
		try {
			int type = parser.getEventType();
			String tag;
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					// nextTag lands on the root start tag, and the next() at the bottom of the
					// loop moves past it before any matching.
					parser.nextTag();
					break;
				case XmlPullParser.START_TAG:
					tag = parser.getName();
					// Names are matched at any depth, so a nested element called name or content
					// would also be copied, and a later duplicate overwrites an earlier one.
					if ("enter_id".equals(tag)) {
						// An empty enter_id element replaces the preset id with an empty string.
						intro.setEnterpriseId(parser.nextText());
					} else if ("name".equals(tag)) {
						intro.setEnterpriseName(parser.nextText());
					} else if ("category".equals(tag)) {
						intro.setCategory(parser.nextText());
					} else if ("address".equals(tag)) {
						intro.setAddress(parser.nextText());
					} else if ("telephone".equals(tag)) {
						intro.setTelephone(parser.nextText());
					} else if ("content".equals(tag)) {
						intro.setContent(parser.nextText());
					} else if ("img_url".equals(tag)) {
						intro.setImgUrl(parser.nextText());
					} else if ("android_downloadUrl".equals(tag)) {
						intro.setAndroid_downloadUrl(parser.nextText());
					} else if ("is_cate".equals(tag)) {
						intro.setIs_cate(parser.nextText());
					} else if ("lat".equals(tag)) {
						intro.setLat(parser.nextText());
					} else if ("lng".equals(tag)) {
						intro.setLng(parser.nextText());
					}
					break;
				}
				type = parser.next();
			}
		} catch (Exception e) {
			// Fields read before the failure are discarded with the object, including the preset
			// id.
			e.printStackTrace();
			intro = null;
		}
		return intro;
	}
}
