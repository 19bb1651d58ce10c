/*
 * Builds one of three enterprise requests and reads the reply. The constructor used picks the
 * request: a paged fetch (portal3.8), one sending the id of a given SubscriptionEntity
 * (portal3.9), or one sending a bare enterprise id (portal3.7). The constructor fixes mode, and
 * getSendXML and myParser both branch on it, so one instance builds its request and then parses
 * the matching reply. A fetch reply becomes a SubscriptionListEntity; the other two become a
 * LoginResult holding result and msg.
 */
package com.zalrorix.portals_package3399.parse.subscription;

import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.parser.AbstractBaseParser;
import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.login.LoginResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SubscriptionParse extends AbstractBaseParser {

	private final int mode_get = 0;
	private final int mode_delete = 1;
	private final int mode_do_sub = 2;
	/**
	 * -1 matches no branch, but each of the three constructors replaces it, so a built instance
	 * always has one of the three modes.
	 */
	private int mode = -1;

	/**
	 * Read only in fetch mode, where both go into the request.
	 */
	private int pageNum;
	private int count;

	private final String enterprisePage_list = "enterprisePage_list";
	private final String enterprise = "enterprise";
	private final String name = "name";
	private final String id = "id";
	private final String img_url = "img_url";
	private final String intro = "intro";
	private final String IsVip = "IsVip";

	/**
	 * Only its id is read, when the portal3.9 request is built.
	 */
	private SubscriptionEntity subscription;
	private String enter_id;

	/**
	 * Fetch mode: the values are sent as given, e.g. (2, 10) writes
	 * <count>10</count><page_num>2</page_num>.
	 */
	public SubscriptionParse(int pageNum, int count) {
		super();
		this.mode = mode_get;
		this.pageNum = pageNum;
		this.count = count;
	}

	public SubscriptionParse(SubscriptionEntity subscription) {
		this.mode = mode_delete;
		this.subscription = subscription;
	}

	public SubscriptionParse(String enter_id) {
		this.mode = mode_do_sub;
		this.enter_id = enter_id;
	}

	@Override
	public String getBackTestXML() {
		return null;
	}

	@Override
	public String getSendXML() {
		// Each branch uses the same header, Constants portal id, phone number and footer, and
		// differs only in mode and payload.
		String message = null;// 发送请求的头-->正文-->尾
		if (mode == mode_get) {
			String portal_id = "<portal_id>" + Constants.companyId
					+ "</portal_id>";// 企业信息ID
			String mobileNO = "<user_id>" + Constants.mobileNumber
					+ "</user_id>";// 手机号码
			String countNum = "<count>" + count + "</count>";// 每页显示的记录条数
			String pageNO = "<page_num>" + pageNum + "</page_num>";// 当前的页码
			message = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + "<dns version=\"2.0\">"
					+ "<mode>portal3.8</mode>" + portal_id + mobileNO + countNum + pageNO
					+ "<from>android</from>" + "</dns>";
		} else if (mode == mode_delete) {
			String portal_id = "<portal_id>" + Constants.companyId
					+ "</portal_id>";// 企业信息ID
			String mobileNO = "<user_id>" + Constants.mobileNumber
					+ "</user_id>";// 手机号码
			// Shadows the enter_id field with the finished element string; the portal3.7 branch
			// reads the field through this.
			String enter_id = "<enter_id>" + subscription.getId()
					+ "</enter_id>";// 企业ID
			message = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + "<dns version=\"2.0\">" +
					"<mode>portal3.9</mode>"
					+ portal_id + mobileNO
					+ enter_id + "<from>android</from>" + "</dns>";
		} else if (mode == mode_do_sub) {
			String portal_id = "<portal_id>" + Constants.companyId
					+ "</portal_id>";// 企业信息ID
			String mobileNO = "<user_id>" + Constants.mobileNumber
					+ "</user_id>";// 手机号码
			String enter_id = "<enter_id>" + this.enter_id + "</enter_id>";// 企业ID
			message = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + "<dns version=\"2.0\">" +
					"<mode>portal3.7</mode>"
					+ portal_id + mobileNO
					+ enter_id + "<from>android</from>" + "</dns>";
		}
		return message;
	}

	@Override
	public BaseEntity myParser(XmlPullParser xmlParser)
			throws XmlPullParserException, IOException {
		SubscriptionListEntity mEntity = new SubscriptionListEntity();
		BaseEntity baseEntity = mEntity;
		int eventType = -1;
		String start_tag = null;
		// Each enterprisePage_list start replaces this with a fresh list, and that list is stored
		// on mEntity when the element closes.
		List<SubscriptionEntity> list = new ArrayList<SubscriptionEntity>();
		if (mode == mode_get) {
			// Placeholder so fields met before the first enterprise tag have an object to land in;
			// it is replaced at each enterprise start.
			SubscriptionEntity subscriptionEntity = new SubscriptionEntity();
			try {
				eventType = xmlParser.getEventType();// 产生第一个事件
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:// 判断当前事件是否是文档的开始
						xmlParser.nextTag();
						break;
					case XmlPullParser.START_TAG:// 判断当前事件是否是标签元素开始事件
						start_tag = xmlParser.getName();
						if (name.equals(start_tag)) {
							subscriptionEntity.setName(xmlParser.nextText());
						} else if (enterprisePage_list.equals(start_tag)) {
							list = new ArrayList<SubscriptionEntity>();// 初始化list
						} else if (enterprise.equals(start_tag)) {
							subscriptionEntity = new SubscriptionEntity();
						} else if (id.equals(start_tag)) {
							subscriptionEntity.setId(xmlParser.nextText());
						} else if (img_url.equals(start_tag)) {
							subscriptionEntity.setImg_url(xmlParser.nextText());
						} else if (intro.equals(start_tag)) {
							subscriptionEntity.setIntro(xmlParser.nextText());
						} else if (IsVip.equals(start_tag)) {
							subscriptionEntity.setIsVip(xmlParser.nextText());
						} else if ("page_flag".equals(start_tag)) {
							mEntity.setPage_flag(xmlParser.nextText());
						} else if ("page_num".equals(start_tag)) {
							mEntity.setPage_num(xmlParser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:// 判断当前事件是否是标签元素结束事件
						String end_tag = xmlParser.getName();
						// Each closed enterprise appends the current object, so a reply with two
						// enterprise elements gives a list of two.
						if (enterprise.equals(end_tag)) {
							list.add(subscriptionEntity);// 标签元素结束事件时将数据加入到list中
						} else if (enterprisePage_list.equals(end_tag)) {
							mEntity.setDataList(list); // 最后将list设置到对象中
						}
						break;
					case XmlPullParser.TEXT:// 判断当前事件是否是文字内容
						break;
					}
					eventType = xmlParser.next();// 进入下一个元素事件
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A failure discards the partly filled list entity and returns null.
				baseEntity = null;
			}
		}else if (mode == mode_delete||mode == mode_do_sub) {
			// Both id-based modes read this reply shape and return a LoginResult rather than a
			// list entity, so the caller's cast has to match the constructor it used.
			LoginResult loginResult=new LoginResult();
			try {
				eventType = xmlParser.getEventType();// 产生第一个事件
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:// 判断当前事件是否是文档的开始
						xmlParser.nextTag();
						break;
					case XmlPullParser.START_TAG:// 判断当前事件是否是标签元素开始事件
						start_tag = xmlParser.getName();
						if ("result".equals(start_tag)) {
							loginResult.setResult(xmlParser.nextText());
						}else if ("msg".equals(start_tag)) {
							loginResult.setMsg(xmlParser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:// 判断当前事件是否是标签元素结束事件
						String end_tag = xmlParser.getName();
						break;
					case XmlPullParser.TEXT:// 判断当前事件是否是文字内容
						break;
					}
					eventType = xmlParser.next();// 进入下一个元素事件
				}
				// Assigned only after the loop reaches END_DOCUMENT; an exception skips it, and
				// the catch sets null.
				baseEntity = loginResult;
			} catch (Exception e) {
				e.printStackTrace();
				baseEntity = null;
			}
		}else {
			// Reached only when mode holds none of the three values.
			baseEntity=null;
		}
		return baseEntity;
	}
}
