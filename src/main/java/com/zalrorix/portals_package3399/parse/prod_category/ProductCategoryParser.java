/*
 * Builds the portal2.4 request for one category id and parses the reply into a ProductCateEntity
 * holding a list of ProCategory entries. getSendXML sends the company id from Constants together
 * with the given id. myParser walks the reply with a pull parser, building one ProCategory per
 * proCategory element. It attaches the list when category_list closes and returns null on any
 * exception.
 */
package com.zalrorix.portals_package3399.parse.prod_category;

import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.parser.AbstractBaseParser;
import com.zalrorix.portals_package3399.constants.Constants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ProductCategoryParser extends AbstractBaseParser {

  private String categoryId;

  
  //xml节点解析
  private final String category_list = "category_list";

  private final String proCategory = "proCategory";

  private final String category_Id = "categoryId";
  
  private final String categoryName = "categoryName";
  
  private final String sub_section = "sub_section";

  
  public ProductCategoryParser(String categoryId) {
    super();
    this.categoryId = categoryId;
  }


  @Override
  public String getBackTestXML() {
    return null;
  }

  @Override
  public String getSendXML() {
    StringBuilder sb = new StringBuilder();
   
    sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><dns version=\"\">");
    sb.append("<mode>portal2.4</mode>");
    
    sb.append("<portal_id>" + Constants.companyId + "</portal_id>");
    // A null categoryId is sent as the text null.
    sb.append("<categoryId>" + categoryId + "</categoryId>");
    
    sb.append("</dns>");
    return sb.toString();
  }

  @Override
  public BaseEntity myParser(XmlPullParser parser)
      throws XmlPullParserException, IOException {
    ProductCateEntity item = new ProductCateEntity();
    // list stays null until category_list opens. A proCategory closing outside that element calls
    // add on null, and the catch makes the whole parse return null.
    List<ProCategory> list = null;

    ProCategory mCategory = null;
    try {
      for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser
          .next()) {
        switch (eventType) {
        case XmlPullParser.START_DOCUMENT:
          parser.nextTag();
          break;
        case XmlPullParser.START_TAG:
          String tag = parser.getName();
          if (category_list.equals(tag)) {
            list = new ArrayList<ProCategory>();
          } else if (proCategory.equals(tag)) {
            mCategory = new ProCategory();
          } else if (category_Id.equals(tag)) {
            // Field tags need an open proCategory. Since mCategory is cleared after each entry
            // closes, a field tag between entries also fails the whole parse.
            mCategory.setCategoryId(parser.nextText());
          } else if (categoryName.equals(tag)) {
            mCategory.setCategoryName(parser.nextText());
          } else if(sub_section.equals(tag)) {
            mCategory.setSubSection(parser.nextText());
          }

          break;
        case XmlPullParser.END_TAG:
          tag = parser.getName();
          if (proCategory.equals(tag)) {
            list.add(mCategory);
            // Clearing mCategory here stops a later stray field tag from changing an entry already
            // added to the list.
            mCategory = null;
          } else if (category_list.equals(tag)) {
            // If category_list never closes, the entity's list stays null even when entries were
            // read.
            item.setProCategoryList(list);
          }

          break;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      item = null;
    }
    return item;
  }

}
