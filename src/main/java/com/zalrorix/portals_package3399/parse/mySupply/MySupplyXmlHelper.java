/*
 * Requests a page of the user's supply entries and turns the reply into a MySupplyModelList.
 * updateData sets the category, user name, page number and count that getSendXML writes into a
 * portal3.11 request, so it must run first. myParser creates the list and each entry on their
 * start tags, fills entry fields from the text under the current element, and links them on the
 * end tags. A reply containing a result element yields a LoginResult instead, and any exception
 * yields null.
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
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MySupplyXmlHelper extends AbstractBaseParser implements MySupplyApiConstant{
	private int type;
	private Context context;
	private String userName;
	/**
	 * Kept as a string and escaped when sent, while count is an int written as it is.
	 */
	private String pageNum;
	private int count;
	
	String PAGE_FLAG = "page_flag";
	String RES_PAGE_NUM = "page_num";

	private final String result = "result";
	private final String mode = "mode";
	private final String msg = "msg";
	
	public MySupplyXmlHelper(Context context) {
		this.context = context;
	}
	public void updateData(int type, String userName, String pageNum, int count) {
		this.type = type;
		this.userName = userName;
		this.pageNum = pageNum;
		this.count = count;
	}

	@Override
	public BaseEntity myParser(XmlPullParser xmlParser)
			throws XmlPullParserException, IOException {
		String TagName = "";
		MySupplyModelList modelList = new MySupplyModelList();
		List<MySupplyModel> list = null;
		// model is replaced at each business start tag and added to list when that tag closes, so
		// field text goes to the most recently opened entry.
		MySupplyModel model = null;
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
					if (BUSINESS_LIST.equals(TagName)) {
						list = new ArrayList<MySupplyModel>();
					} else if (BUSINESS.equals(TagName)) {
						model = new MySupplyModel();
					}
					break;
				case XmlPullParser.END_TAG:
					str = xmlParser.getName();
					if (BUSINESS_LIST.equals(str)) {
						modelList.setModelList(list);
					} else if (BUSINESS.equals(str)) {
						// Adds the entry when business closes; a business end tag with no list
						// open throws, and the catch makes the whole reply null.
						list.add(model);
					}
					TagName = "";
					break;
				case XmlPullParser.TEXT:
					str = xmlParser.getText();
					if (BUSINESS_ID.equals(TagName)) {
						// A non-numeric id or type text throws, and the catch turns the whole
						// reply into a null result.
						model.setId(Long.parseLong(str));
					} else if (BUSINESS_TYPE.equals(TagName)) {
						model.setType(Integer.parseInt(str));
					} else if (BUSINESS_TITLE.equals(TagName)) {
						model.setTitle(str);
					} else if (BUSINESS_COMPANY.equals(TagName)) {
						model.setCompany(str);
					} else if (BUSINESS_CONTENT.equals(TagName)) {
						model.setContent(str);
					}  else if (BUSINESS_CONTENTURL.equals(TagName)) {
						model.setContentUrl(str);
					} else if (COMPANY_ISVIP.equals(TagName)) {
						// Only the exact text yes marks the company as VIP, so Yes, YES or an
						// empty value all count as false.
						if (str.equals("yes")) {
							model.setVip(true);
						} else {
							model.setVip(false);
						}
					} else if (BUSINESS_STATE.equals(TagName)) {
						// A state of exactly 0 sets the check flag, and any other value, such as
						// 1, clears it.
						if (str.equals("0")) {
							model.setCheck(true);
						} else {
							model.setCheck(false);
						}
					} else if (BUSINESS_IMAG1URL.equals(TagName)) {
						model.setImgUrl1(str);
					} else if (BUSINESS_IMAG2URL.equals(TagName)) {
						model.setImgUrl2(str);
					} else if (PAGE_FLAG.equals(TagName)) {
						// page_flag and page_num are stored on the list object itself, outside any
						// entry.
						modelList.setPage_flag(str);
					} else if (RES_PAGE_NUM.equals(TagName)) {
						modelList.setPage_num(str);
					} else if (result.equals(TagName)) {
						// The parser already sits on the text, so str is the result.
						loginResult = new LoginResult();
						loginResult.setResult(str);
					}else if (msg.equals(TagName)) {
						if (loginResult != null) {
							loginResult.setMsg(str);
						}
					}else if (mode.equals(TagName)) {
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
			// As in the order list parser, a result read here is returned in place of the list.
			if (loginResult != null) {
				return loginResult;
			}
		} catch (Exception e) {
			e.printStackTrace();
			modelList = null;
		}
		return modelList;
	}

	@Override
	public String getBackTestXML() {
		return null;
	}

	@Override
	public String getSendXML() {
		
		StringBuilder sb = new StringBuilder();
		// Unlike the publish, edit and delete requests, which send an empty dns version, this one sends "2.0".
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><dns version=\"2.0\">");
		sb.append("<mode>portal3.11</mode>");
		sb.append("<portal_id>" + context.getString(R.string.companyid) + "</portal_id>");
		sb.append("<user_name>" + escape(userName) + "</user_name>");
		// The category passed to updateData as type is sent under category_id.
		sb.append("<category_id>" + type + "</category_id>");
		sb.append("<page_num>" + escape(pageNum) + "</page_num>");
		sb.append("<count>" + count + "</count>");
		sb.append("<from>android</from>");
		sb.append("</dns>");
		Log.e("tag", "" + sb.toString());
		return sb.toString();
	}

	private static String escape(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}

}
