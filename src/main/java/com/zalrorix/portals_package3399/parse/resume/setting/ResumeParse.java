/*
 * Builds the XML request body for a resume exchange and turns the XML reply into an entity, in one
 * of two modes chosen by the constructor. The no-argument constructor selects fetching: getSendXML
 * sends a portal3.3 request with the user and portal ids, and myParser fills a ResumeEntity from
 * the reply. The constructor taking a ResumeEntity selects uploading: getSendXML adds every resume
 * field as a CDATA-wrapped element under a portal3.2 request, and myParser reads only result and
 * msg into a LoginResult.
 */
package com.zalrorix.portals_package3399.parse.resume.setting;

import android.util.Log;

import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.parser.AbstractBaseParser;
import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.login.LoginResult;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ResumeParse extends AbstractBaseParser{

	private  final int mode_get =0;
	private  final int mode_upload =1;
	/**
	 * Each constructor sets this to mode_get or mode_upload, and both getSendXML and myParser
	 * branch on it, so the request and its reply must be handled by the same instance.
	 */
	private int mode = -1;

	/**
	 * Tag names matched against the reply in the fetch branch of myParser; they equal the literal
	 * element names that the upload request writes.
	 */
	private  final String name = "name";
	private  final String age = "age";
	private  final String intention = "intention";
	private  final String work_life = "work_life";
	private  final String intent_category = "intent_category";
	private  final String tel = "tel";
	private  final String email = "email";
	private  final String intro = "intro";
	/**
	 * Set only by the upload constructor and read only in upload mode, where it must be non-null
	 * because each getter is called on it.
	 */
	private ResumeEntity resume;
	
	/**
	 * 构造方法。
	 */
	public ResumeParse() {
		mode = mode_get;
	}
	
	public ResumeParse(ResumeEntity resume) {
		mode = mode_upload;
		this.resume = resume;
	}

	
	@Override
	public String getBackTestXML() {
		return null;
	}

	@Override
	public String getSendXML() {
		StringBuilder builder = null;
		// Both branches open the same envelope with user and portal ids; they differ in the mode
		// string and in whether the resume fields follow.
		if( mode == mode_get ){
          builder = new StringBuilder();
		  builder.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><dns version=\"2.0\">"); 
		  builder.append("<mode>portal3.3</mode>");
	      builder.append("<user_id>"+Constants.mobileNumber+"</user_id>"); 
		  builder.append("<portal_id>"+Constants.companyId+"</portal_id>"); 
		  builder.append("</dns>"); 
		  Log.e("tag", ""+builder.toString());
		}else if( mode == mode_upload ){		
		  builder = new StringBuilder();
		  builder.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><dns version=\"2.0\">"); 
		  builder.append("<mode>portal3.2</mode>");
	      builder.append("<user_id>"+Constants.mobileNumber+"</user_id>"); 
		  builder.append("<portal_id>"+Constants.companyId+"</portal_id>"); 
		  // Every value passes through getString, so markup characters in user text stay character
		  // data; a null field becomes the text null via String.valueOf. Example: a]]>b is written
		  // as <![CDATA[a]]]]><![CDATA[>b]]>.
		  builder.append("<name>"+this.getString(resume.getName())+"</name>");
		  builder.append("<age>"+this.getString(resume.getAge())+"</age>");
		  builder.append("<intention>"+this.getString(resume.getIntention())+"</intention>");
		  builder.append("<work_life>"+this.getString(resume.getWork_life())+"</work_life>");
		  builder.append("<intent_category>"+this.getString(resume.getIntent_category())+"</intent_category>");
		  builder.append("<tel>"+this.getString(resume.getTel())+"</tel>");
		  builder.append("<email>"+this.getString(resume.getEmail())+"</email>");
		  builder.append("<intro>"+this.getString(resume.getIntro())+"</intro>");
		  builder.append("<from>android</from>");
		  builder.append("</dns>"); 
		  Log.e("tag", ""+builder.toString());
		
		}
		return builder == null ? null : builder.toString();
	}
	
    /** 
     * 获取CDATA格式的字符串
     * @param str 
     * @return 
     */  
    private String getString(String str) {  
        // "]]>" inside the value would end the CDATA section early, so split it
        return "<![CDATA[" + String.valueOf(str).replace("]]>", "]]]]><![CDATA[>") + "]]>";  
    }  

	@Override
	public BaseEntity myParser(XmlPullParser parser)
			throws XmlPullParserException, IOException {	
		
		String startTag;

		// A single pass over the pull events: a START_TAG naming a known field reads its text with
		// nextText, which leaves the parser on the matching END_TAG so the following next()
		// continues after that element; all other tags are passed over.
		if( mode == mode_get ){
			ResumeEntity resumeEntity = new ResumeEntity();
			try {
				int type = parser.getEventType();
				while (type != XmlPullParser.END_DOCUMENT) {
					switch (type) {
					case XmlPullParser.START_TAG:
						startTag = parser.getName();
						if (name.equals(startTag)) {
							resumeEntity.setName(parser.nextText());
						}else if (age.equals(startTag)) {
							resumeEntity.setAge(parser.nextText());
						}else if (intention.equals(startTag)) {
							resumeEntity.setIntention(parser.nextText());
						}else if (tel.equals(startTag)) {
							resumeEntity.setTel(parser.nextText());
						}else if (email.equals(startTag)) {
							resumeEntity.setEmail(parser.nextText());
						}else if (work_life.equals(startTag)) {
							resumeEntity.setWork_life(parser.nextText());
						}else if (intent_category.equals(startTag)) {
							resumeEntity.setIntent_category(parser.nextText());
						}else if (intro .equals(startTag)) {
							resumeEntity.setIntro(parser.nextText());
						}
						break;
					// nextTag jumps from the document start to the root start tag, and the next()
					// below steps past it, so the root tag itself is never dispatched.
					case XmlPullParser.START_DOCUMENT:
						parser.nextTag();
						break;
					case XmlPullParser.END_TAG:
						startTag = parser.getName();
						break;
					}
					type = parser.next();
				}
			} catch (Exception e) {
				e.printStackTrace();
				resumeEntity = null;
			}
			return resumeEntity;
			
		}else if( mode == mode_upload ){
			// Upload replies carry only a result code and a message, read into the same entity
			// type the login reply uses.
			LoginResult entity = new LoginResult();
			try {
			int type=parser.getEventType();
			while(type!=XmlPullParser.END_DOCUMENT){
				switch(type){
				case XmlPullParser.START_TAG:
					startTag = parser.getName();
					if ("result".equals(startTag)) {
						entity.setResult(parser.nextText());
					}else if ("msg".equals(startTag)) {	
						entity.setMsg(parser.nextText());     			
					}
					break;
				case XmlPullParser.START_DOCUMENT:
					parser.nextTag();
					break;
				case XmlPullParser.END_TAG:
					startTag = parser.getName();
					break;
					default:
						break;
				}
				  type=parser.next();		
			 }		
			}catch (Exception e) {
				e.printStackTrace();
				entity = null;
			}
			return entity;	
		}
		// Reached only if mode holds neither value, which neither constructor leaves.
		return null ;
	}
}
