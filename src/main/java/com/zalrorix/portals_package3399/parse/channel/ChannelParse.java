/*
 * Builds the portal1.1 request for a portal's channel list and parses a channel-list document into
 * a ChannelList. The walk creates a Channel at each channel start tag. It fills the channel's id,
 * name and url from the trimmed text of the matching child tags and adds the channel to the list
 * at its end tag. A parse error returns null.
 */
package com.zalrorix.portals_package3399.parse.channel;

import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.parser.AbstractBaseParser;
import com.zalrorix.portals_package3399.entity.channel.Channel;
import com.zalrorix.portals_package3399.entity.channel.ChannelList;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 栏目列表 (mode portal1.1). The app reads the list from res/raw/info through parser(String):
 * &lt;dns&gt;&lt;channel&gt;&lt;section_id/&gt;&lt;section_name/&gt;&lt;section_url/&gt;&lt;/channel&gt;...&lt;/dns&gt;,
 * channels in file order.
 */
public class ChannelParse extends AbstractBaseParser {

	private String portalId;

	/**
	 * Tag names that myParser matches; the three section tags count only while a channel is open.
	 */
	private final String channel = "channel";
	private final String section_id = "section_id";
	private final String section_name = "section_name";
	private final String section_url = "section_url";

	public ChannelParse(String portalId) {
		super();
		this.portalId = portalId;
	}

	@Override
	public String getBackTestXML() {
		return null;
	}

	@Override
	public String getSendXML() {
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><dns version=\"\">");
		sb.append("<mode>portal1.1</mode>");
		// The portal id here is the one given to the constructor, not Constants.companyId.
		sb.append("<portal_id>" + portalId + "</portal_id>");
		sb.append("<from>android</from>");
		sb.append("</dns>");
		return sb.toString();
	}

	@Override
	public BaseEntity myParser(XmlPullParser parser) throws XmlPullParserException, IOException {
		ChannelList list = new ChannelList();
		Channel item = null;
		try {
			for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// Jumps from the document start to the root element; the next() of the loop
					// then moves past the root.
					parser.nextTag();
					break;
				case XmlPullParser.START_TAG:
					String tag = parser.getName();
					if (channel.equals(tag)) {
						item = new Channel();
					} else if (item != null && section_id.equals(tag)) {
						// trim drops the whitespace and line breaks around the text: "  12\n"
						// becomes "12".
						item.setSectionId(parser.nextText().trim());
					} else if (item != null && section_name.equals(tag)) {
						item.setSectionName(parser.nextText().trim());
					} else if (item != null && section_url.equals(tag)) {
						item.setSection_url(parser.nextText().trim());
					}
					break;
				case XmlPullParser.END_TAG:
					// The item != null check skips a channel end tag that has no open channel, so
					// no null goes into the list.
					if (channel.equals(parser.getName()) && item != null) {
						list.getChannelVec().add(item);
						item = null;
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure discards the channels read so far.
			list = null;
		}
		return list;
	}
}
