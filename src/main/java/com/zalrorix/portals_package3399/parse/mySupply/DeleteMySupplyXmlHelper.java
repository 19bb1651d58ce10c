/*
 * Builds the delete request for one supply entry and reads the reply into a LoginResult. The id
 * comes from updateData rather than the constructor, so updateData must run before getSendXML or
 * the request carries business_id 0. myParser tracks the current element name and keeps the text
 * of result, msg and mode. Any exception during reading gives null.
 */
package com.zalrorix.portals_package3399.parse.mySupply;

import android.content.Context;
import android.util.Log;

import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.parser.AbstractBaseParser;
import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.constants.MySupplyApiConstant;
import com.zalrorix.portals_package3399.login.LoginResult;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DeleteMySupplyXmlHelper extends AbstractBaseParser implements MySupplyApiConstant{
	/**
	 * A primitive long written straight into the request, so it needs no escaping and an unset
	 * value prints as 0.
	 */
	private long id;
	private Context context;
	
	private final String result = "result";
	private final String mode = "mode";
	private final String msg = "msg";

	public DeleteMySupplyXmlHelper(Context context) {
		this.context = context;
	}
	public void updateData(long id){
		this.id = id;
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
					// Moves to the root start tag, which the following next() then skips before
					// the switch can see it.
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
					// A msg or mode read before result is dropped by the null checks, and each
					// result text begins a new LoginResult.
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
		sb.append("<mode>portal3.14</mode>");
		sb.append("<portal_id>" + context.getString(R.string.companyid) + "</portal_id>");
		sb.append("<business_id>" + id + "</business_id>");
		sb.append("<from>android</from>");
		sb.append("</dns>");
		Log.e("tag", "" + sb.toString());
		return sb.toString();
	}

}
