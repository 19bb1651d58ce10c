/*
 * Requests one page of comments and turns the XML reply into an EntityGenTies. getSendXML wraps
 * the four constructor values into a portal2.7 request. myParser then walks the pull-parser events
 * of the reply: an evaluation_list start creates the list, and each evaluation start creates an
 * EntityGenTie that the following field tags fill. The matching end tags append the item and
 * attach the list, while page_num and page_flag go straight onto the result.
 */
package com.zalrorix.portals_package3399.parse.gentie;

import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.parser.AbstractBaseParser;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 跟帖  
 */
public class GenTieParse  extends AbstractBaseParser{

	private String portalId;
	private String paramId;
	private String pageNum;
	private String sectionId;
	
	@Override
	public String getBackTestXML() {
		return null;
	}

	public GenTieParse(String sectionId,String portalId, String paramId, String pageNum) {
		super();
		this.portalId = portalId;
		this.paramId = paramId;
		this.pageNum = pageNum;
		this.sectionId = sectionId;
	}

	@Override
	public String getSendXML() {
		// Values are concatenated without escaping, and a null argument appears as the text "null"
		// inside its element.
		String mPortalId="<portal_id>"+portalId+"</portal_id>";
		String mSectionId="<section_id>"+sectionId+"</section_id>";
		String mParamId="<param_id>"+paramId+"</param_id>";
		String mPageNum="<page_num>"+pageNum+"</page_num>";
		return  "<?xml version=\"1.0\" encoding=\"utf-8\"?><dns version=\"1.8.1\"><mode>portal2.7</mode>"+mPortalId+
				mSectionId+mParamId+mPageNum+"<from>android</from></dns>";
	}

	private static final String page_num="page_num";
	private static final String page_flag="page_flag";
	private static final String evaluation_list="evaluation_list";
	private static final String evaluation="evaluation";
	private static final String comment_id="comment_id";
	private static final String user_id="user_id";
	private static final String user_name="user_name";
	private static final String pub_date="pub_date";
	private static final String pub_content="pub_content";
	@Override
	public BaseEntity myParser(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		EntityGenTies entity=new EntityGenTies();
		EntityGenTie mGenTie=null;
		Vector<EntityGenTie> mGentieVec=null;
		try {
		// When parsing begins at START_DOCUMENT, nextTag moves to the root start tag and the
		// next() at the loop bottom steps past it, so the root element itself never reaches the
		// switch.
		int type = parser.getEventType();
		String start_tag="";
		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_DOCUMENT:
				parser.nextTag();
				break;
			case XmlPullParser.START_TAG:
				start_tag=parser.getName();
				if(evaluation_list.equals(start_tag)){
					mGentieVec=new Vector<EntityGenTie>();
				}else if(page_num.equals(start_tag)){   
					// nextText reads the text and leaves the parser on this element's end tag,
					// which next() then skips, so field end tags never reach the END_TAG branch.
					entity.setPage_num(parser.nextText());
				}else if(page_flag.equals(start_tag)){
					entity.setPage_flag(parser.nextText());
				}else if(evaluation.equals(start_tag)){
					mGenTie=new EntityGenTie();
				}else if(comment_id.equals(start_tag)){
					// Field tags work only after an evaluation start; otherwise mGenTie is null,
					// and the exception is caught below, so the whole result becomes null.
					mGenTie.setComment_id(parser.nextText());
				}else if(user_id.equals(start_tag)){
					mGenTie.setUser_id(parser.nextText());
				}else if(user_name.equals(start_tag)){
					mGenTie.setUser_name(parser.nextText());
				}else if(pub_date.equals(start_tag)){
					mGenTie.setPub_date(parser.nextText());
				}else if(pub_content.equals(start_tag)){
					mGenTie.setPub_content(parser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				start_tag=parser.getName();
				if(evaluation.equals(start_tag)){
					mGentieVec.add(mGenTie);
					// Clearing the item means a field tag between two evaluations throws instead
					// of changing the item already added.
					mGenTie=null;
				}else if(evaluation_list.equals(start_tag)){
					entity.setGenTies(mGentieVec);
				}
				break;
			}
			type = parser.next();
		}
		}catch (Exception e) {
			e.printStackTrace();
			// Any exception, including malformed XML, yields null rather than a partly filled
			// page.
			entity=null;
		}
		return entity;
	}

}
