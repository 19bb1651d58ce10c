package com.zalrorix.framework.kxml2.io;

/** kXML2's pull parser (org.xmlpull.v1.XmlPullParser) under the name the app imports. */
public class KXmlParser extends org.kxml2.io.KXmlParser {
}
