/*
 * Builds the login request from the mobile number and password given at construction and reads the
 * server's reply into a LoginResult. getSendXML puts those two values, the portal id from
 * Constants and a fixed from tag into a dns envelope. myParser walks the reply with a pull parser
 * and keeps only the result and msg texts. A reply that fails to parse, or that has no result tag,
 * comes back as null, so a caller gets either null or an entity whose result is set.
 */
package com.zalrorix.portals_package3399.login;

import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.parser.AbstractBaseParser;
import com.zalrorix.portals_package3399.constants.Constants;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Sign-in with a mobile number and password (BaseActivity's login dialog and auto login).
 * Sent by NetTask to UrlControlUtil.getMemberUrl():
 * <pre>
 * &lt;dns version="2.0"&gt;&lt;mode&gt;login&lt;/mode&gt;&lt;portal_id&gt;companyId&lt;/portal_id&gt;
 * &lt;mobile&gt;13800000000&lt;/mobile&gt;&lt;password&gt;123456&lt;/password&gt;&lt;from&gt;android&lt;/from&gt;&lt;/dns&gt;
 * </pre>
 * Reply: &lt;dns&gt;&lt;result&gt;yes|no&lt;/result&gt;&lt;msg&gt;text shown&lt;/msg&gt;&lt;/dns&gt; → LoginResult.
 */
public class LoginParse extends AbstractBaseParser {

	private String mobile;
	private String password;

	public LoginParse(String mobile, String password) {
		super();
		this.mobile = mobile;
		this.password = password;
	}

	@Override
	public String getBackTestXML() {
		// No canned test reply is offered for this request.
		return null;
	}

	@Override
	public String getSendXML() {
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><dns version=\"2.0\">");
		sb.append("<mode>login</mode>");
		sb.append("<portal_id>").append(Constants.companyId).append("</portal_id>");
		sb.append("<mobile>").append(mobile).append("</mobile>");
		sb.append("<password>").append(password).append("</password>");
		sb.append("<from>android</from>");
		sb.append("</dns>");
		return sb.toString();
	}

	@Override
	public BaseEntity myParser(XmlPullParser parser) throws XmlPullParserException, IOException {
		LoginResult item = new LoginResult();
		try {
			// Walks every event up to the end of the document. On START_DOCUMENT, nextTag jumps to
			// the root element, so the START_TAG check below reads the parser's current event
			// again rather than using eventType.
			for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
				if (eventType == XmlPullParser.START_DOCUMENT) {
					parser.nextTag();
				}
				if (parser.getEventType() == XmlPullParser.START_TAG) {
					if ("result".equals(parser.getName())) {
						// nextText consumes the element's text and its end tag; a later result or
						// msg tag overwrites an earlier one.
						item.setResult(parser.nextText());
					} else if ("msg".equals(parser.getName())) {
						item.setMsg(parser.nextText());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, a malformed reply included, drops the partly filled entity, so the
			// return below yields null.
			item = null;
		}
		// A reply without result is not a login reply.
		return item == null || item.getResult() == null ? null : item;
	}
}
