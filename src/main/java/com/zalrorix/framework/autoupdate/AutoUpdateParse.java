package com.zalrorix.framework.autoupdate;

import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.parser.AbstractBaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Version check, POSTed to the update address (UrlControlUtil.getUpDateUrl()).
 * Request:
 * <pre>
 * &lt;?xml version="1.0" encoding="utf-8"?&gt;&lt;dns version=""&gt;&lt;mode&gt;update&lt;/mode&gt;
 * &lt;version&gt;{installed versionCode}&lt;/version&gt;&lt;appid&gt;{R.string.appid}&lt;/appid&gt;
 * &lt;companyid&gt;{Constants.companyId}&lt;/companyid&gt;&lt;packagetype&gt;{R.string.packageType}&lt;/packagetype&gt;
 * &lt;from&gt;android&lt;/from&gt;&lt;/dns&gt;
 * </pre>
 * Reply (elements at any depth):
 * <pre>
 * &lt;dns&gt;&lt;update&gt;yes|no&lt;/update&gt;&lt;describe&gt;text shown&lt;/describe&gt;&lt;url&gt;APK url&lt;/url&gt;&lt;/dns&gt;
 * </pre>
 */
public class AutoUpdateParse extends AbstractBaseParser {

	private String version;
	private String appId;
	private String companyId;
	private String packageType;

	public AutoUpdateParse(String version, String appId, String companyId, String packageType) {
		this.version = version;
		this.appId = appId;
		this.companyId = companyId;
		this.packageType = packageType;
	}

	@Override
	public String getSendXML() {
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<dns version=\"\">");
		sb.append("<mode>update</mode>");
		sb.append("<version>").append(version).append("</version>");
		sb.append("<appid>").append(appId).append("</appid>");
		sb.append("<companyid>").append(companyId).append("</companyid>");
		sb.append("<packagetype>").append(packageType).append("</packagetype>");
		sb.append("<from>android</from>");
		sb.append("</dns>");
		return sb.toString();
	}

	@Override
	public String getBackTestXML() {
		return null;
	}

	@Override
	public BaseEntity myParser(XmlPullParser parser) throws XmlPullParserException, IOException {
		AutoUpdate update = new AutoUpdate();
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG) {
				String tag = parser.getName();
				if ("update".equals(tag)) {
					update.setUpdate(parser.nextText());
				} else if ("describe".equals(tag)) {
					update.setDescribe(parser.nextText());
				} else if ("url".equals(tag)) {
					update.setUrl(parser.nextText());
				}
			}
			event = parser.next();
		}
		return update;
	}
}
