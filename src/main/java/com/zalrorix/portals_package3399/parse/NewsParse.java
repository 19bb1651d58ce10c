/*
 * Builds the news-list request for one category and page, and turns the server's XML reply into a
 * single NewsPage. The constructor stores the page number, item count and category id, and getXML
 * puts them into the request. Parse feeds the reply through a KXmlParser into myParse, which walks
 * the pull events once. Each text event is routed by the name of the last opened element, so page,
 * headline, category and news fields fill whichever object is currently being built.
 * simulateRemoteReturn yields a canned reply in the same shape.
 */
package com.zalrorix.portals_package3399.parse;

import org.kxml2.io.KXmlParser;
import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.entity.news.NewsListItem;
import com.zalrorix.portals_package3399.entity.news.NewsPage;
import com.zalrorix.portals_package3399.entity.news.Type;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NewsParse implements PoolParse, LocationTest {

	/**
	 * Element names compared with parser.getName(); matching is exact and case-sensitive.
	 */
	private final String MODE = "mode";
	private final String PAGE_FLAG = "page_flag";
	private final String PAGE_NUM = "page_num";
	private final String NEWS_LIST = "news_list";
	private final String NEWS = "news";
	private final String COMMENT_URL = "comment_url";
	private final String ID = "id";
	private final String TITLE = "title";
	private final String CONTENT = "content";
	private final String DATE = "date";
	private final String URL = "url";

	private final String HEADLINE_COMMENT_URL = "headline_comment_url";// 头条
	private final String HEADLINE_ID = "headline_id";

	private static final String HEADLINE_IMG = "headline_img";
	private static final String HEADLINE_URL = "headline_url";
	private static final String HEADLINE_TITLE = "headline_title";

	private static final String IMG = "img";// 图片url
	private static final String NEWS_TYPE = "type";
	private static final String TYPE_LIST = "type_list";
	private static final String NAME = "name";

	/**
	 * Request values set once by the constructor: getXML sends pageNum as page_num and preInfoNum
	 * as count, and type_id is both sent and copied onto the parsed page.
	 */
	private String pageNum = "";
	private String preInfoNum = "";
	private String type_id = "";

	public NewsParse(String pageNum, String preInfoNum, String type_id) {
		this.pageNum = pageNum;
		this.preInfoNum = preInfoNum;
		this.type_id = type_id;
	}

	@Override
	public Vector Parse(String content) {

		// Stays null if reading or parsing throws, so callers get null rather than an empty Vector
		// on failure.
		Vector vector = null;
		try {
			// The text is encoded with the platform default charset, and InputStreamReader decodes
			// it with that same default.
			ByteArrayInputStream input = new ByteArrayInputStream(
					content.getBytes());

			KXmlParser parser = new KXmlParser();
			parser.setInput(new InputStreamReader(input));
			vector = myParse(parser);

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return vector;
	}

	private Vector<NewsPage> myParse(KXmlParser parser) throws IOException,
			XmlPullParserException {
		// Name of the element whose text is expected next. It is cleared at each end tag so that
		// whitespace between elements is not written into the field just closed.
		String tag = null;
		Vector<NewsPage> vector = new Vector<NewsPage>(3);
		// Collects every news item across the document; the page only receives this list at
		// </news_list>.
		ArrayList<NewsListItem> newsItems = new ArrayList<NewsListItem>(3);
		try {
			// Categories built from type elements; the list is attached to the page at
			// </type_list>.
			ArrayList<Type> type_list = new ArrayList<Type>(3);
			NewsPage newsPage = null;
			NewsListItem newsItem = null;
			Type type = null;
			// Skips ahead to the root element's start tag before the loop reads the event type.
			parser.nextTag();
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					parser.nextTag();
					break;
				case XmlPullParser.START_TAG:
					tag = parser.getName();
					// A mode element starts a new page and stamps it with the requested category,
					// so page and headline text is only stored if mode comes before it.
					if (MODE.equals(tag)) {
						newsPage = new NewsPage();
						newsPage.setType_id(type_id);
					} else if (NEWS.equals(tag)) {
						newsItem = new NewsListItem();
					} else if (NEWS_TYPE.equals(tag)) {
						type = new Type();
					}
					break;
				case XmlPullParser.TEXT:
					// Text is dispatched by the last opened element. An empty element such as
					// <img></img> yields no text event, so its setter is not called.
					String txt = parser.getText();
					if (PAGE_FLAG.equals(tag)) {
						newsPage.setPage_Flag(txt);
					} else if (PAGE_NUM.equals(tag)) {
						newsPage.setPage_Num(txt);
					}

					else if (HEADLINE_IMG.equals(tag)) {
						newsPage.setHeadline_img_url(txt);
					} else if (HEADLINE_URL.equals(tag)) {
						newsPage.setHeadline_url(txt);
					} else if (HEADLINE_TITLE.equals(tag)) {
						newsPage.setHeadline_title(txt);
					} else if (HEADLINE_COMMENT_URL.equals(tag)) {
						newsPage.setHeadline_comment_url(txt);
					} else if (HEADLINE_ID.equals(tag)) {
						newsPage.setHeadline_id(txt);
					} else if (NAME.equals(tag)) {
						type.name = txt;
					} else if (ID.equals(tag)) {
						if (type != null) {
							type.id = txt;
						} else {
							newsItem.id = txt;
						}

					} else if (TITLE.equals(tag)) {
						newsItem.setTitle(txt);
					} else if (CONTENT.equals(tag)) {
						newsItem.setContent(txt);
					} else if (DATE.equals(tag)) {
						newsItem.setDate(txt);
					} else if (URL.equals(tag)) {
						newsItem.setUrl(txt);
					} else if (IMG.equals(tag)) {
						newsItem.setImg_url(txt);
					} else if (COMMENT_URL.equals(tag)) {

						newsItem.setComment_url(txt);
					}
					break;
				case XmlPullParser.END_TAG:
					// End tags commit finished objects: each </news> appends the current item, and
					// each </type> appends the category and clears type so the next id routes to
					// news.
					tag = parser.getName();
					if (NEWS_LIST.equals(tag)) {
						newsPage.setNewsListItems(newsItems);
					} else if (NEWS.equals(tag)) {
						newsItems.add(newsItem);
					} else if (NEWS_TYPE.equals(tag)) {
						type_list.add(type);
						type = null;
					} else if (TYPE_LIST.equals(tag)) {
						newsPage.setNewsTypts(type_list);
					}
					tag = "";
					break;
				}
				event = parser.next();
			}
			// The returned Vector holds a single element, the page built from the most recent mode
			// element.
			vector.add(newsPage);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception during the walk discards the partial result and returns null instead.
			vector = null;
		}
		return vector;
	}

	@Override
	public String getXML() {
		// 按屏幕宽度选择图片尺寸
		int imgWidth = 110;
		int imgHeight = 75;
		// Widths other than 240, 320 and 480 keep the 110x75 default; for example, a 480-wide
		// screen requests 165x113 thumbnails.
		if (Constants.screenWidth == 240) {
			imgWidth = 86;
			imgHeight = 59;
		} else if (Constants.screenWidth == 320) {
			imgWidth = 110;
			imgHeight = 75;
		} else if (Constants.screenWidth == 480) {
			imgWidth = 165;
			imgHeight = 113;
		}

		String info = "";
		// Uses mode 10.1. screenwidth and screenheight carry the thumbnail size chosen above,
		// while head_img_width carries the raw screen width.
		info = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + "<dns version=\""
				+ "" + "\">" + "<mode>" + "10.1" + "</mode>" + "<type_id>"
		+ type_id + "</type_id>"+"<screenwidth>" + imgWidth
				+ "</screenwidth>"+"<screenheight>" + imgHeight + "</screenheight>"+"<head_img_width>"
				+ Constants.screenWidth + "</head_img_width><from>android</from><list_info><page_num>" + pageNum
				+ "</page_num>" + "<count>" + preInfoNum + "</count></list_info>"
				+ "<company_id>" + Constants.companyId + "</company_id></dns>";
		return info;
	}

	@Override
	public void setXML(ArrayList<String> xml) {

	}

	@Override
	public String simulateRemoteReturn() {
		// Canned reply in the shape myParse expects: mode first, then page info and a headline,
		// two categories, and six news items, the first four with empty id elements.
		String str = "<?xml version=\"1.0\" encoding=\"utf-8\"?><dns version=\"\">"
				+ "<mode>10.1</mode>"
				+ "<page_num>0</page_num>"
				+ "<page_flag>down</page_flag>"
				+ "<headline_img></headline_img>"
				+ "<headline_title>红十字会逐条回应质疑 称已就郭美美事件报案</headline_title>"
				+ "<headline_url>http://news.qq.com/a/20110629/000033.htm</headline_url>"
				+ "<type_list>"
			    +"<type><id>0</id><name>新闻</name></type>"
			    +"<type><id>1</id>	<name>科技</name>	</type>"
				+"</type_list>"
				+ "<news_list> "
				+ "	<news><id></id><title>中铁建沙特轻轨项目净亏41.48亿将由国家埋单</title>"
				+ "	<content>近年来，央企海外投资渐成风潮，因为风险控制不到位，或者是责任心的缺位，一些项目产生了亏损。在过去，亏损几乎都是由国家买单，由于缺少刚性的问责制度，央企领导人很少为此承担责任，由此互为因果、循环往复，海外投资的风控制度往往形同虚设。近日国务院国资委出台相关规定，加大了对央企海外投资的监管，我们希望此制度能够进一步细化，为央企更具效率地“走出去”保驾护航。</content>"
				+ "<url>http://news.qq.com/a/20110629/000603.htm</url>		<img></img></news>"
				+ "<news><id></id><title>猪肉批发价逼近每公斤25元 相比去年同期上涨68%</title>"
				+ "<content>本报讯 （记者王小明）商务部网站昨日公布的数据显示，在6月20日至26日期间，全国肉类价格继续上涨，其中猪肉平均批发价格比前一周上涨4.5%。目前猪肉批发价已经逼近每公斤25元，比今年年初上涨了30%，也比去年同期大涨68%</content>"
				+ "<url>http://news.qq.com/a/20110629/000096.htm</url><img></img></news>"
				+ "<news><id></id><title>中铁建沙特轻轨项目净亏41.48亿将由国家埋单</title>	"
				+ "<content>近年来，央企海外投资渐成风潮，因为风险控制不到位，或者是责任心的缺位，一些项目产生了亏损。在过去，亏损几乎都是由国家买单，由于缺少刚性的问责制度，央企领导人很少为此承担责任，由此互为因果、循环往复，海外投资的风控制度往往形同虚设。近日国务院国资委出台相关规定，加大了对央企海外投资的监管，我们希望此制度能够进一步细化，为央企更具效率地“走出去”保驾护航。</content>"
				+ "<url>http://news.qq.com/a/20110629/000603.htm</url>		<img></img></news>"
				+ "<news><id></id><title>猪肉批发价逼近每公斤25元 相比去年同期上涨68%</title>"
				+ "<content>本报讯 （记者王小明）商务部网站昨日公布的数据显示，在6月20日至26日期间，全国肉类价格继续上涨，其中猪肉平均批发价格比前一周上涨4.5%。目前猪肉批发价已经逼近每公斤25元，比今年年初上涨了30%，也比去年同期大涨68%</content>"
				+ "<url>http://news.qq.com/a/20110629/000096.htm</url>"
				+ "<img></img></news>"
				+ "<news><id>0</id><title>中铁建沙特轻轨项目净亏41.48亿将由国家埋单</title>	"
				+ "<content>近年来，央企海外投资渐成风潮，因为风险控制不到位，或者是责任心的缺位，一些项目产生了亏损。在过去，亏损几乎都是由国家买单，由于缺少刚性的问责制度，央企领导人很少为此承担责任，由此互为因果、循环往复，海外投资的风控制度往往形同虚设。近日国务院国资委出台相关规定，加大了对央企海外投资的监管，我们希望此制度能够进一步细化，为央企更具效率地“走出去”保驾护航。</content>"
				+ "<url>http://news.qq.com/a/20110629/000603.htm</url>		<img></img></news>"
				+ "<news><id>1</id><title>猪肉批发价逼近每公斤25元 相比去年同期上涨68%</title>"
				+ "<content>本报讯 （记者王小明）商务部网站昨日公布的数据显示，在6月20日至26日期间，全国肉类价格继续上涨，其中猪肉平均批发价格比前一周上涨4.5%。目前猪肉批发价已经逼近每公斤25元，比今年年初上涨了30%，也比去年同期大涨68%</content>"
				+ "<url>http://news.qq.com/a/20110629/000096.htm</url>"
				+ "<img></img></news>" + "</news_list></dns>";

		return str;
	}

}
