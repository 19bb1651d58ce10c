package com.zalrorix.framework.parser;

import android.util.Xml;

import com.zalrorix.framework.entity.BaseEntity;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One request of the portal XML API: the document to send and the reader of its reply.
 */
public abstract class AbstractBaseParser {

	/** The whole request document sent as the POST body. */
	public abstract String getSendXML();

	/** A canned reply used in place of the network when not null. */
	public abstract String getBackTestXML();

	/**
	 * Reads the reply. The parser is fresh (START_DOCUMENT, input set) and reports whitespace
	 * TEXT events; null means the reply could not be read.
	 */
	public abstract BaseEntity myParser(XmlPullParser parser) throws XmlPullParserException, IOException;

	/** Feeds xml to myParser through a fresh parser; null when xml is null or cannot be read. */
	public BaseEntity parser(String xml) {
		if (xml == null) {
			return null;
		}
		try {
			// A fresh parser each call, so one AbstractBaseParser can read several replies.
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			return myParser(parser);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
