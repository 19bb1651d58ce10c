/*
 * Requests a page of opportunity items and parses the reply into an Opportunity holding paging
 * fields and a list of OpportunityItem. Each constructor picks one of three request layouts by
 * setting port to 1.3, 1.4 or 3.6, and getSendXML branches on that value. The 1.4 layout adds
 * keywords, a VIP-only flag and a date. The 3.6 layout queries by enter id, using the company id
 * from Constants and a fixed section. myParser builds items as their elements are read and returns
 * null if anything throws.
 */
package com.zalrorix.portals_package3399.parse.opportunity;

import android.text.TextUtils;

import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.parser.AbstractBaseParser;
import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.entity.opportunity.Opportunity;
import com.zalrorix.portals_package3399.entity.opportunity.OpportunityItem;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OpportunityParse extends AbstractBaseParser {

  private String portalId;
  private String sectionId;
  private String count;
  private String categoryId;
  private String pageNum;
  
  private String keywords;
  private String onlyVip;

  private String enterId;
  
  /**
   * Never reassigned in this class, so the 1.4 and 3.6 requests always send an empty date element.
   */
  private String date= "";

  private final String defaultindex = "defaultIndex";

  private final String gongqiu_list = "gongqiu_list";

  private final String gongqiu = "gongqiu";

  private final String page_flag = "page_flag";

  private final String page_num = "page_num";

  private final String id = "id";

  private final String content = "content";

  private final String belong_id = "belong_id";

  private final String company = "company";

  private final String img_url = "img_url";

  private final String content_url = "content_url";

  private final String comment_url = "comment_url";
  
  private final String IsVip = "IsVip";
  
  /**
   * Set by each constructor to 1.3, 1.4 or 3.6 and read only by getSendXML to choose the request
   * layout.
   */
  private String port;

  public OpportunityParse(String portalId, String sectionId, String count,
      String categoryId, String pageNum) {
    super();
    // Sets up the 1.3 layout; keywords and onlyVip stay null, and that layout never reads them.
    this.portalId = portalId;
    this.sectionId = sectionId;
    this.count = count;
    this.categoryId = categoryId;
    this.pageNum = pageNum;
    port = "1.3";
  }
  /**
   * 机会接口
   * 
   * @param portalId
   * @param sectionId
   * @param count
   * @param categoryId
   * @param pageNum
   * @param keywords
   * @param onlyVip 是否vip
   */
  public OpportunityParse(String portalId, String sectionId, String count,
      String categoryId, String pageNum, String keywords, String onlyVip) {
    super();
    this.portalId = portalId;
    this.sectionId = sectionId;
    this.count = count;
    this.categoryId = categoryId;
    this.pageNum = pageNum;
    this.keywords = keywords;
    this.onlyVip = onlyVip;
    // 1.4 is the only layout that sends keywords and onlyVip, so only this constructor sets them.
    port = "1.4";
  }
  
  // 获取机会列表
  public OpportunityParse(String enterId, String count, String pageNum) {
    // portalId, sectionId and categoryId stay null here, which the 3.6 layout tolerates because it
    // takes the portal id from Constants and a fixed section instead.
    this.enterId = enterId;
    this.count = count;
    this.pageNum = pageNum;
    port = "3.6";
  }

  @Override
  public String getBackTestXML() {
    return null;
  }

  @Override
  public String getSendXML() {
    StringBuilder sb = new StringBuilder();
    if(port.equals("1.3")){
      sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><dns version=\"\">");
      sb.append("<mode>portal1.3</mode>");
      sb.append("<portal_id>" + this.portalId + "</portal_id>");
      sb.append("<section_id>" + this.sectionId + "</section_id>");
      sb.append("<category_id>" + this.categoryId + "</category_id>");
      sb.append("<count>" + this.count + "</count>");
      sb.append("<page_num>" + this.pageNum + "</page_num>");
      sb.append("<from>android</from>");
      sb.append("</dns>");
    }else if(port.equals("1.4")){
      sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><dns version=\"\">");
      sb.append("<mode>portal1.4</mode>");
      sb.append("<portal_id>" + this.portalId + "</portal_id>");
      sb.append("<section_id>" + this.sectionId + "</section_id>");
      sb.append("<page_num>" + this.pageNum + "</page_num>");
      sb.append("<count>" + this.count + "</count>");
      sb.append("<from>android</from>");
      // Only keywords passes through escape. A null keyword stays null and is appended as the text
      // null.
      sb.append("<keywords>" + escape(this.keywords) + "</keywords>");
      sb.append("<category_id>" + this.categoryId + "</category_id>");
      sb.append("<onlyVip>" + this.onlyVip + "</onlyVip>");
      sb.append("<date>" + this.date + "</date>");
      sb.append("</dns>");
    }else if(port.equals("3.6")){
      // Unlike the other two layouts, 3.6 declares dns version 2.0 and ignores the portalId and
      // sectionId fields.
      sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><dns version=\"2.0\">");
      sb.append("<portal_id>" + Constants.companyId + "</portal_id>");
      sb.append("<section_id>" + "3" + "</section_id>");
      sb.append("<mode>portal3.6</mode>");
      sb.append("<enter_id>" + enterId + "</enter_id>");
      sb.append("<page_num>" + pageNum + "</page_num>");
      sb.append("<count>" + count + "</count>");
      sb.append("<from>android</from>");
      sb.append("<date>" + date + "</date>");
      sb.append("</dns>");
    }

    return sb.toString();
  }

  /**
   * Replaces HTML special characters with entities through TextUtils.htmlEncode, so for example
   * a&b goes out as a&amp;b and cannot split the surrounding element.
   */
  private static String escape(String value) {
    return value == null ? null : TextUtils.htmlEncode(value);
  }

  @Override
  public BaseEntity myParser(XmlPullParser parser)
      throws XmlPullParserException, IOException {

    Opportunity opportunity = new Opportunity();
    // itemList and item stay null until their start tags appear; item always refers to the most
    // recently opened gongqiu element.
    Vector<OpportunityItem> itemList = null;
    OpportunityItem item = null;
    try {

      for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
        switch (eventType) {
        case XmlPullParser.START_DOCUMENT:
          parser.nextTag();
          break;
        case XmlPullParser.START_TAG:
          String tagName = parser.getName();
          // Paging tags are matched wherever they appear in the reply, even inside an item, and a
          // repeated tag overwrites the earlier value.
          if (defaultindex.equals(tagName)) {
            opportunity.setDefaultIndex(parser.nextText());
          } else if (page_flag.equals(tagName)) {
            opportunity.setPage_flag(parser.nextText());
          } else if (page_num.equals(tagName)) {
            opportunity.setPage_num(parser.nextText());
          } else if (gongqiu_list.equals(tagName)) {
            // Each gongqiu_list start creates a new list. A gongqiu closing before any list has
            // opened hits a null itemList, and the catch then returns null.
            itemList = new Vector<OpportunityItem>();
          } else if (gongqiu.equals(tagName)) {
            // Each gongqiu start begins a fresh item, so fields from the previous item are never
            // carried over.
            item = new OpportunityItem();
          } else if (id.equals(tagName)) {
            // Item fields assume an open gongqiu element; an id or similar tag appearing before
            // any gongqiu hits a null item, and the catch then returns null for the whole reply.
            item.setId(parser.nextText());
          } else if (content.equals(tagName)) {// 内容
            item.setContent(parser.nextText());
          } else if (belong_id.equals(tagName)) {
            item.setBelong_id(parser.nextText());
          } else if (company.equals(tagName)) {
            item.setCompany(parser.nextText());
          } else if (img_url.equals(tagName)) {// 图片
            item.setImg_url(parser.nextText());
          } else if (content_url.equals(tagName)) {
            item.setContent_url(parser.nextText());
          } else if (comment_url.equals(tagName)) {
            item.setComment_url(parser.nextText());
          }else if(IsVip.equals(tagName)){
            item.setIsVip(parser.nextText());
          }
          
          break;
        case XmlPullParser.END_TAG:
          tagName = parser.getName();
          if (gongqiu.equals(tagName)) {
            // item is not cleared after adding, so a stray item tag after this end tag would
            // change the item already in the list.
            itemList.add(item);
          } else if (gongqiu_list.equals(tagName)) {
            // The list is attached only when gongqiu_list closes, so a reply without that element
            // leaves the entity's list as the empty one it starts with.
            opportunity.setmOpportunityList(itemList);
          }
          break;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      // Any exception, including the null item and null list cases, yields null rather than a
      // partly filled Opportunity.
      opportunity = null;
    }
    return opportunity;
  }

}
