/*
 * Builds a portal2.8 request carrying a first-launch flag, phone number, model and OS, and parses
 * the reply's result and msg values into an mBaseEntity. The four values are fixed at construction
 * and read only by getSendXML. myParser walks the reply with a pull parser and copies the text of
 * each result and msg element. Any exception during parsing makes it return null instead of an
 * entity.
 */
package com.zalrorix.portals_package3399.parse.on_line_statistical;

import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.parser.AbstractBaseParser;
import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.entity.mBaseEntity;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OnLineParse extends AbstractBaseParser {

  private String is_first;
  private String mobile_num;
  private String mobile_model;

  private String mobile_os;

  private final String result = "result";

  private final String msg = "msg";

  public OnLineParse(String is_first, String mobile_num, String mobile_model,
      String mobile_os) {
    super();
    this.is_first = is_first;
    this.mobile_num = mobile_num;
    this.mobile_model = mobile_model;
    this.mobile_os = mobile_os;
  }

  @Override
  public String getBackTestXML() {
    return null;
  }

  @Override
  public String getSendXML() {
    StringBuilder sb = new StringBuilder();
    sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><dns version=\"2.0\">");
    sb.append("<mode>portal2.8</mode>");
    sb.append("<portal_id>" + Constants.companyId + "</portal_id>");
    sb.append("<is_first>" + is_first + "</is_first>");
    sb.append("<mobile_os>" + mobile_os + "</mobile_os>");
    // Only the phone number is guarded. A null number is sent as an empty element, while a null
    // flag, model or OS is written as the text null.
    sb.append("<mobile_num>" + (mobile_num == null ? "" : mobile_num)
        + "</mobile_num>");
    sb.append("<mobile_model>" + mobile_model + "</mobile_model>");
    sb.append("<from>android</from>");
    sb.append("</dns>");
    return sb.toString();
  }

  @Override
  public BaseEntity myParser(XmlPullParser parser)
      throws XmlPullParserException, IOException {

    mBaseEntity item = new mBaseEntity();
    try {

      // At START_DOCUMENT, nextTag jumps to the root start tag and the loop's next call then steps
      // past it, so the root is never matched. That is harmless here, since it is neither result
      // nor msg.
      for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
        switch (eventType) {
        case XmlPullParser.START_DOCUMENT:
          parser.nextTag();
          break;
        case XmlPullParser.START_TAG:
          String start_tag = parser.getName();
          // Later result or msg elements overwrite earlier ones, so the last occurrence in the
          // reply wins.
          if (result.equals(start_tag)) {
            item.setResult(parser.nextText());
          } else if (msg.equals(start_tag)) {
            item.setMsg(parser.nextText());
          }
          break;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      // A malformed reply discards any values already read, so callers get null rather than a
      // half-filled entity.
      item = null;
    }
    return item;

  }

}
