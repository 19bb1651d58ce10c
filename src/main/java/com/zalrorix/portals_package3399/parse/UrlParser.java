/*
 * Requests the app's service URLs and reads the reply into a UrlBean. getSendXML builds a getUrl
 * request from the infoaddress and appid string resources through the stored Context. myParser
 * then walks the reply's pull events, keeping the name of the last opened element so that each
 * text event lands in the matching UrlBean field.
 */
package com.zalrorix.portals_package3399.parse;

import android.content.Context;
import android.util.Log;

import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.parser.AbstractBaseParser;
import com.zalrorix.portals_package3399.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UrlParser extends AbstractBaseParser {

	private static final String APP_URL = "app_url";
	private static final String MESSAGE_URL = "message_url";
	private static final String MEMBER_URL = "member_url";
	
	private Context context;
	
	public UrlParser(Context context) {
		this.context = context;
	}
	
	@Override
	public String getBackTestXML() {
		// Supplies no canned reply.
		return null;
	}

	@Override
	public String getSendXML() {
		StringBuffer sb = new StringBuffer();

		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<dns version=\"\">");
		sb.append("<mode>getUrl</mode>");
		sb.append("<infoId>").append(context.getString(R.string.infoaddress)).append("</infoId>");
		sb.append("<app_id>").append(context.getString(R.string.appid)).append("</app_id>");
		sb.append("<from>android</from>");
		sb.append("</dns>");


		return sb.toString();
	}

	@Override
	public BaseEntity myParser(XmlPullParser parser) throws XmlPullParserException, IOException {
		// Null unless the whole walk completes; any exception also yields null.
		BaseEntity mEntity = null;
		String tag = "";
		try {

			UrlBean urlBean = new UrlBean();

			// Processing starts from the parser's current event. If that is START_DOCUMENT,
			// nextTag moves to the root and the following next() steps past it, so the root's own
			// start tag never reaches the switch.
			int event = parser.getEventType(); // 触发第一个事件
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT: // 判断当前事件是否为文档开始事件
					parser.nextTag();
					break;
				case XmlPullParser.START_TAG: // 判断当前事件是否为标签元素开始事件
					tag = parser.getName(); // 获取解析器当前指向的元素的名称
					Log.e("tag", "start_tag = " + tag);
					break;
				case XmlPullParser.TEXT: // 判断当前事件是否为文本事件
					String text = parser.getText();
					Log.e("tag", "responseCode = " + text);
					if (APP_URL.equals(tag)) {
						urlBean.setAppUrl(text);
					} else if("result".equals(tag)){
						urlBean.setResult(text);
					}else if("msg".equals(tag)){
						urlBean.setMsg(text);
					}else if(MEMBER_URL.equals(tag)){
						urlBean.setMemberUrl(text);
					}else if(MESSAGE_URL.equals(tag)){
						urlBean.setMessageUrl(text);
					}
					break;
				case XmlPullParser.END_TAG: // 判断当前事件是否为标签元素结束事件
					tag = parser.getName(); // 获取解析器当前指向的元素的名称
					// Clearing the tag keeps whitespace after a closed element from overwriting
					// that element's field.
					tag = "";
					break;
				}
				event = parser.next(); // 进入下一个元素并触发相应事件
			}

			mEntity = urlBean;
		} catch (Exception e) {
			e.printStackTrace();
			mEntity = null;
		}
		return mEntity;
	}

}
