/*
 * Requests an enterprise's product categories with mode portal2.10 and turns the XML reply into a
 * ChannelList, with one Channel per category element. getSendXML builds the request from the
 * portal and enterprise ids given to the constructor. myParser then walks the reply with a pull
 * parser and stores each category's id and name as the Channel's section id and section name. Any
 * exception while reading yields null rather than a partial list.
 */
package com.zalrorix.portals_package3399.parse.yellow1_7;

import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.parser.AbstractBaseParser;
import com.zalrorix.portals_package3399.entity.channel.Channel;
import com.zalrorix.portals_package3399.entity.channel.ChannelList;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 企业的产品分类，portal2.10；每个分类是一个Channel(sectionId为分类id)
 */
public class YellowParser2_10 extends AbstractBaseParser {

	private String portalId;
	private String enterpriseId;

	public YellowParser2_10(String portalId, String enterpriseId) {
		super();
		this.portalId = portalId;
		this.enterpriseId = enterpriseId;
	}

	@Override
	public String getBackTestXML() {
		return null;
	}

	@Override
	public String getSendXML() {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><dns version=\"\">");
		sb.append("<mode>portal2.10</mode>");
		sb.append("<portal_id>" + portalId + "</portal_id>");
		sb.append("<enter_id>" + enterpriseId + "</enter_id>");
		sb.append("<from>android</from>");
		sb.append("</dns>");
		return sb.toString();
	}

	@Override
	public BaseEntity myParser(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		ChannelList channelList = new ChannelList();
		Vector<Channel> vec = new Vector<Channel>();
		Channel channel = null;
		try {
			int type = parser.getEventType();
			String tag;
			// A Channel is opened at each category start tag and filled by its category_id and
			// category_name children. It is added to the vector only at the matching end tag, so a
			// category left open when the document ends is dropped.
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					// nextTag moves to the root start tag, and the next() at the bottom of the
					// loop then steps past it, so the root element never reaches the START_TAG
					// case.
					parser.nextTag();
					break;
				case XmlPullParser.START_TAG:
					tag = parser.getName();
					if ("category".equals(tag)) {
						channel = new Channel();
					} else if ("category_id".equals(tag)) {
						// nextText leaves the parser on this element's end tag, and the following
						// next() moves past it, so the END_TAG case never sees category_id or
						// category_name.
						channel.setSectionId(parser.nextText());
					} else if ("category_name".equals(tag)) {
						channel.setSectionName(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if ("category".equals(parser.getName())) {
						vec.add(channel);
						channel = null;
					}
					break;
				}
				type = parser.next();
			}
			// The vector is attached only after the whole document has been read, so a reply with
			// no categories gives an empty list, not null.
			channelList.setChannelVec(vec);
		} catch (Exception e) {
			e.printStackTrace();
			channelList = null;
		}
		return channelList;
	}
}
