/*
 * Builds the edit request for an existing supply entry and reads the server's reply into a
 * LoginResult. updateData stores the entry id, type, title, content, two image names and user
 * name. getSendXML writes these into a portal3.13 request, so updateData must be called first.
 * myParser keeps only the text of result and msg, and returns null on any exception or when no
 * result element appears.
 */
package com.zalrorix.portals_package3399.parse.mySupply;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.parser.AbstractBaseParser;
import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.constants.MySupplyApiConstant;
import com.zalrorix.portals_package3399.login.LoginResult;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MySupplyEditXmlHelper extends AbstractBaseParser implements MySupplyApiConstant{

	private String userName;
	private int type;
	private String title;
	private String content;
	private String img1Name;
	private String img2Name;
	private long id;
	private Context context;
	private final String result = "result";
	private final String mode = "mode";
	private final String msg = "msg";

	public MySupplyEditXmlHelper(Context context) {
		this.context = context;
	}

	/**
	 * Overwrites every field at once, so one helper can be reused for several edits; a null string
	 * is later written as the text null.
	 */
	public void updateData(int type, long id, String title, String content, String img1Name,
			String img2Name, String userName) {
		this.type = type;
		this.title = title;
		this.content = content;
		this.img1Name = img1Name;
		this.img2Name = img2Name;
		this.id = id;
		this.userName = userName;
	}

	@Override
	public BaseEntity myParser(XmlPullParser xmlParser)
			throws XmlPullParserException, IOException {
		String TagName = "";
		LoginResult loginResult = null;
		try {
			int event = xmlParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				String str;
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					xmlParser.nextTag();
					break;
				case XmlPullParser.START_TAG:
					TagName = xmlParser.getName();
					break;
				case XmlPullParser.END_TAG:
					str = xmlParser.getName();
					TagName = "";
					break;
				case XmlPullParser.TEXT:
					str = xmlParser.getText();
					// A msg before result is ignored, and a second result replaces the first and
					// drops its message; mode text is not read here.
					if (result.equals(TagName)) {
						loginResult = new LoginResult();
						loginResult.setResult(str);
					} else if (msg.equals(TagName)) {
						if (loginResult != null) {
							loginResult.setMsg(str);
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
		sb.append("<mode>portal3.13</mode>");
		sb.append("<portal_id>" + context.getString(R.string.companyid) + "</portal_id>");
		// The string fields pass through TextUtils.htmlEncode, while id and type are numbers and
		// are written as they are.
		sb.append("<user_name>" + escape(userName) + "</user_name>");
		sb.append("<business_id>" + id + "</business_id>");
		sb.append("<business_type>" + type + "</business_type>");
		sb.append("<business_title>" + escape(title) + "</business_title>");
		sb.append("<business_content>" + escape(content) + "</business_content>");
		sb.append("<new_imag1Name>" + escape(img1Name) + "</new_imag1Name>");
		sb.append("<new_imag2Name>" + escape(img2Name) + "</new_imag2Name>");
		sb.append("<from>android</from>");
		sb.append("</dns>");
		Log.e("tag", "" + sb.toString());
		return sb.toString();
	}

	/**
	 * Returns null for null input so the concatenation writes null instead of throwing; otherwise
	 * it escapes <, >, &, quote and apostrophe.
	 */
	private static String escape(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}

}
