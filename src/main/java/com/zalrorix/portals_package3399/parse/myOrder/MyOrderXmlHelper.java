/*
 * Requests the signed-in user's order list and turns the reply into a MyOrderModelList. The
 * constructor takes the port string and user name, and getSendXML only builds a request for port
 * portal3.15. myParser rebuilds the list by tracking the current element name across pull events.
 * A reply holding a result element is returned as a LoginResult in place of the list, and any
 * exception during reading returns null.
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
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MyOrderXmlHelper extends AbstractBaseParser  {

	private String port;
	private String userName;
	private Context context;
	private final String result = "result";
	private final String mode = "mode";
	private final String msg = "msg";

	/**
	 * Element names matched against the reply: advance_list and advance bracket the list and each
	 * entry, and the others map to entry fields.
	 */
	private String ADVANCE_LIST = "advance_list";
	private String ADVANCE = "advance";
	private String ADVANCE_ID = "advance_id";
	private String ADVANCE_PRODUCT = "advance_product";
	private String ADVANCE_ENTERNAME = "advance_enterName";
	private String ADVANCE_PRODUCTSUM = "advance_productSum";
	private String ADVANCE_REMARK = "advance_remark";
	private String ADVANCE_STATUS = "advance_status";
	private String ADVANCE_CREATETIME = "advance_createTime";

	String COUNT = "count";
	String PAGE_FLAG = "page_flag";
	String RES_PAGE_NUM = "page_num";

	public MyOrderXmlHelper(Context context,String port,String userName) {
		this.context = context;
		this.port = port;
		this.userName = userName;
	}

	@Override
	public BaseEntity myParser(XmlPullParser xmlParser)
			throws XmlPullParserException, IOException {
		String TagName = "";
		MyOrderModelList modelList = new MyOrderModelList();
		// list and model are created on their start tags and linked on their end tags, so an entry
		// joins the list only after its advance element closes.
		List<MyOrderModel> list = null;
		MyOrderModel model = null;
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
					if (ADVANCE_LIST.equals(TagName)) {
						list = new ArrayList<MyOrderModel>();
					} else if (ADVANCE.equals(TagName)) {
						model = new MyOrderModel();
					}
					break;
				case XmlPullParser.END_TAG:
					str = xmlParser.getName();
					if (ADVANCE_LIST.equals(str)) {
						// The list is attached only when advance_list closes, so entries gathered
						// before then are not yet visible on modelList.
						modelList.setModelList(list);
					} else if (ADVANCE.equals(str)) {
						list.add(model);
					}
					TagName = "";
					break;
				case XmlPullParser.TEXT:
					str = xmlParser.getText();
					if (ADVANCE_ID.equals(TagName)) {
						// A non-numeric id throws NumberFormatException, which the catch turns
						// into a null return for the whole reply; a field tag outside any advance
						// element finds model null and ends the same way.
						model.setId(Long.parseLong(str));
					} else if (ADVANCE_PRODUCT.equals(TagName)) {
						model.setName(str);
					} else if (ADVANCE_ENTERNAME.equals(TagName)) {
						model.setEnterName(str);
					} else if (ADVANCE_PRODUCTSUM.equals(TagName)) {
						model.setNum(str);
					} else if (ADVANCE_REMARK.equals(TagName)) {
						model.setDesc(str);
					} else if (ADVANCE_STATUS.equals(TagName)) {
						model.setStatus(str);
					} else if (ADVANCE_CREATETIME.equals(TagName)) {
						model.setTime(str);
					} else if (PAGE_FLAG.equals(TagName)) {
						modelList.setPage_flag(str);
					} else if (RES_PAGE_NUM.equals(TagName)) {
						modelList.setPage_num(str);
					} else if (result.equals(TagName)) {
						// The parser already sits on the text here, so str is the result.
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
			// Checked after the loop, so a reply carrying both list data and a result still
			// returns only the LoginResult.
			if(loginResult != null){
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
		// For any port other than portal3.15 nothing is appended and an empty string is returned,
		// and port must not be null.
		if(port.equals("portal3.15")){
			sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><dns version=\"\">");
			sb.append("<mode>portal3.15</mode>");
			sb.append("<portal_id>" + context.getString(R.string.companyid) + "</portal_id>");
			// userName is HTML-escaped so &, < or quotes cannot break the element.
			sb.append("<user_name>" + escape(userName) + "</user_name>");
			sb.append("<from>android</from>");
			sb.append("</dns>");
		} 
		Log.e("tag", "" + sb.toString());
		return sb.toString();
	}

	private static String escape(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}

}
