/*
 * Requests the portal's section categories with a portal2.3 request and parses the reply into a
 * Search_Section_Entity holding Sections, each with its own list of Categories. myParser keeps one
 * current object per nesting level: start tags create a Section, a category list or a Category and
 * fill their fields, and end tags attach each finished child to its parent and then clear the
 * reference. The section list is handed to the entity only when the root dns element closes.
 */
package com.zalrorix.portals_package3399.parse.search2_2;

import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.parser.AbstractBaseParser;
import com.zalrorix.portals_package3399.constants.Constants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Search2_2_Parser extends AbstractBaseParser{
	
	//section_cate
	private final String SECTION_CATE = "section_cate";
	//defaultIndex
	private final String DEFAULTINDEX = "defaultIndex";
	//section_id
	private final String SECTION_ID = "section_id";
	//categoryList
	private final String CATEGORYLIST = "categoryList";
	//category
	private final String CATEGORY = "category";
	//category_id
	private final String CATEGORY_ID = "category_id";
	//category_name
	private final String CATEGORY_NAME = "category_name";
	
	/**
	 * 构造方法。
	 */
	public Search2_2_Parser(){
		
	}
	@Override
	public String getBackTestXML() {
		return null;
	}

	@Override
	public String getSendXML() {
		StringBuffer sb = new StringBuffer();
		sb.append("<portal_id>");
		sb.append(Constants.companyId);
		sb.append("</portal_id>");
		sb.append("<from>android</from>");
		// The envelope has an empty version attribute and carries only the portal id and origin.
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><dns version=\"\"><mode>portal2.3</mode>"+sb.toString()+"</dns>";
	}

	@Override
	public BaseEntity myParser(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		Search_Section_Entity entity = new Search_Section_Entity();
		String startTag = null;
		List<Section> sectionList=new ArrayList<Section>();
		Section mSection=null;
		// Current objects for the open categoryList and category, null between elements, so
		// category_id and category_name must sit inside category, category inside categoryList,
		// and categoryList inside section_cate.
		List<Category> categoryList = null;
		Category category = null;
		try {
			int type=parser.getEventType();
			while(type!=XmlPullParser.END_DOCUMENT){
					switch(type){
					case XmlPullParser.START_TAG:
						startTag = parser.getName();
						if (SECTION_CATE.equals(startTag)) {
							mSection = new Section();
							}else if(DEFAULTINDEX.equals(startTag)){
								mSection.setDefaultIndex(parser.nextText());
							}else if(SECTION_ID.equals(startTag)){
								mSection.setSectionId(parser.nextText());
							}else if(CATEGORYLIST.equals(startTag)){
								categoryList = new ArrayList<Category>();
							}else if(CATEGORY.equals(startTag)){
								category = new Category();
							}else if(CATEGORY_ID.equals(startTag)){
								category.setCategoryId(parser.nextText());
							}else if(CATEGORY_NAME.equals(startTag)){
								category.setCategoryName(parser.nextText());
							}
						break;
					case XmlPullParser.START_DOCUMENT:
						parser.nextTag();
						break;
					// Clearing each reference after attaching makes the next element of that kind
					// start from a new object. Example: a section_cate holding two category
					// elements ends as one Section whose list has two Categories.
					case XmlPullParser.END_TAG:
						startTag = parser.getName();
						if (CATEGORY.equals(startTag)) {
							categoryList.add(category);
							category = null;
						}else if(CATEGORYLIST.equals(startTag)){
							mSection.setCategoryList(categoryList);
							categoryList = null;
						}else if(SECTION_CATE.equals(startTag)){
							sectionList.add(mSection);
							mSection = null;
						}else if("dns".equals(startTag)){
							entity.setSectionList(sectionList);
						}
						break;
					}
							  type=parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			entity = null;
		}
		
		return entity;
	}

}
