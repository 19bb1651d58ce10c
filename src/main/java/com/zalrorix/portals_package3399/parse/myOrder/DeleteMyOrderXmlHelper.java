/*
 * Builds the delete request for one advance_id and reads the server's reply into a LoginResult.
 * The caller passes the id to the constructor, sends the string from getSendXML, and hands the
 * reply parser to myParser. myParser walks the pull events and keeps only the text under result,
 * msg and mode. Any exception while reading yields null, so the caller gets null both for
 * unreadable input and for a reply without a result element.
 */
package com.zalrorix.portals_package3399.parse.myOrder;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.parser.AbstractBaseParser;
import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.login.LoginResult;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DeleteMyOrderXmlHelper extends AbstractBaseParser {

	private String id;
	private Context context;
	
	private final String result = "result";
	private final String mode = "mode";
	private final String msg = "msg";

	public DeleteMyOrderXmlHelper(Context context,String id) {
		this.context = context;
		this.id = id;
	}

	@Override
	public BaseEntity myParser(XmlPullParser xmlParser)
			throws XmlPullParserException, IOException {
		// TagName holds the element whose text is being read, and END_TAG clears it so whitespace
		// after a closing tag is not credited to that element.
		String TagName = "";
		LoginResult loginResult = null;
		try {
			int event = xmlParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				String str;
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					// When the loop starts at START_DOCUMENT, nextTag lands on the root start tag
					// and the next() at the loop end steps past it, so the root never reaches the
					// START_TAG case.
					xmlParser.nextTag();
					break;
				case XmlPullParser.START_TAG:
					TagName = xmlParser.getName();
					break;
				case XmlPullParser.END_TAG:
					TagName = "";
					break;
				case XmlPullParser.TEXT:
					str = xmlParser.getText();
					// A msg or mode read before result is dropped by the null checks below, and a
					// second result replaces the first with a LoginResult that has no message.
					if (result.equals(TagName)) {
						loginResult = new LoginResult();
						loginResult.setResult(str);
					} else if (msg.equals(TagName)) {
						if (loginResult != null) {
							loginResult.setMsg(xmlParser.getText());
						}
					}else if (mode.equals(TagName)) {
						if (loginResult != null) {
							loginResult.setMsg(xmlParser.getText());
						}
					}
					break;
				default:
					break;
				}
				event = xmlParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			loginResult = null;
		}
		return loginResult;
	}

	@Override
	public String getBackTestXML() {
		return null;
	}

	@Override
	public String getSendXML() {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><dns version=\"\">");
		sb.append("<mode>portal3.16</mode>");
		sb.append("<portal_id>" + context.getString(R.string.companyid) + "</portal_id>");
		// escape runs TextUtils.htmlEncode so characters such as < or & in the id cannot break the
		// element, while a null id is concatenated as the text null.
		sb.append("<advance_id>" + escape(id) + "</advance_id>");
		sb.append("<from>android</from>");
		sb.append("</dns>");
		Log.e("tag", "" + sb.toString());
		return sb.toString();
	}

	private static String escape(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}

}
