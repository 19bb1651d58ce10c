package com.zalrorix.ad.net.adshow;

import android.content.Context;

import com.zalrorix.ad.constant.ADConstant;
import com.zalrorix.ad.net.request.AbsNetWork;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Asks the ad server for the ads of a company at a banner size; the reply lists
 * &lt;ad&gt;&lt;ad_img/&gt;&lt;ad_link/&gt;&lt;/ad&gt;.
 */
public class NetWork_ADShow extends AbsNetWork {

	private int imgWidth;
	private int imgHeight;
	private String comId;

	public NetWork_ADShow(Context context, int imgWidth, int imgHeight, String comId) {
		super(context);
		this.imgWidth = imgWidth;
		this.imgHeight = imgHeight;
		this.comId = comId;
	}

	@Override
	public String getXml() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(ADConstant.NODE_APP_ID, ADConstant.NODE_CONTENT_APP_ID);
		map.put(ADConstant.NODE_COM_ID, comId);
		map.put(ADConstant.NODE_IMG_WIDTH, String.valueOf(imgWidth));
		map.put(ADConstant.NODE_IMG_HEIGHT, String.valueOf(imgHeight));
		map.put(ADConstant.NODE_FROM, "android");
		return createReqParam(map);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object myParser(XmlPullParser parser) throws XmlPullParserException, IOException {
		Model_ADList list = new Model_ADList();
		Model_ADList_Item item = null;
		for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
			if (eventType == XmlPullParser.START_TAG) {
				String tag = parser.getName();
				if (ADConstant.NODE_AD.equals(tag)) {
					item = new Model_ADList_Item();
				} else if (item != null && ADConstant.NODE_AD_IMG.equals(tag)) {
					item.setAdImgUrl(parser.nextText());
				} else if (item != null && ADConstant.NODE_AD_LINK.equals(tag)) {
					item.setAdLinkUrl(parser.nextText());
				}
			} else if (eventType == XmlPullParser.END_TAG && ADConstant.NODE_AD.equals(parser.getName()) && item != null) {
				list.getList().add(item);
				item = null;
			}
		}
		return list;
	}
}
