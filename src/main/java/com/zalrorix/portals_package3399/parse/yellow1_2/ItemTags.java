/*
 * Copies the text of one child element into an Enterprise or Exhibition, so YellowParse1_2 and
 * YellowParse1_3 share one field mapping. Text is read with nextText only when the tag name
 * matches, which leaves the parser on that element's end tag. An unmatched tag is left untouched,
 * and the caller's loop steps over it.
 */
package com.zalrorix.portals_package3399.parse.yellow1_2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The fields of one enterprise or exhibition item, shared by the 1.2 and 1.3 replies.
 */
public class ItemTags {

	/**
	 * item must be non-null. A repeated tag overwrites the earlier value, because each match
	 * simply calls the setter again.
	 */
	public static void enterprise(Enterprise item, String tag, XmlPullParser parser)
			throws XmlPullParserException, IOException {
		if ("id".equals(tag)) {
			item.setId(parser.nextText());
		} else if ("name".equals(tag)) {
			item.setName(parser.nextText());
		} else if ("intro".equals(tag)) {
			item.setIntro(parser.nextText());
		} else if ("img_url".equals(tag)) {
			item.setImg_url(parser.nextText());
		} else if ("IsVip".equals(tag)) {
			item.setIsVip(parser.nextText());
		} else if ("lat".equals(tag)) {
			item.setLat(parser.nextText());
		} else if ("lng".equals(tag)) {
			item.setLng(parser.nextText());
		}
	}

	/**
	 * Matching is exact and case-sensitive, so a tag spelled differently from the names below is
	 * ignored and that field keeps its "" default.
	 */
	public static void exhibition(Exhibition item, String tag, XmlPullParser parser)
			throws XmlPullParserException, IOException {
		if ("id".equals(tag)) {
			item.setId(parser.nextText());
		} else if ("title".equals(tag)) {
			item.setTitle(parser.nextText());
		} else if ("date".equals(tag)) {
			item.setDate(parser.nextText());
		} else if ("categoryName".equals(tag)) {
			item.setCategoryName(parser.nextText());
		} else if ("content_url".equals(tag)) {
			item.setContentUrl(parser.nextText());
		} else if ("comment_url".equals(tag)) {
			item.setCommentUrl(parser.nextText());
		}
	}
}
