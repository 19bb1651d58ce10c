/*
 * Builds the XML request body for one of five recruitment queries and turns the XML reply into a
 * JobEntity or a LoginResult. Each constructor fixes port to one mode ("1.2", "1.3", "1.4", "3.4"
 * or "3.5") and stores only the fields that mode sends. getSendXML branches on port to decide
 * which tags to write. myParser walks the pull-parser events once: it opens containers on start
 * tags, fills the current item from child text, and appends items to their lists on end tags. A
 * result tag anywhere in the reply makes the parse return a LoginResult instead of the entity.
 */
package com.zalrorix.portals_package3399.parse.job;

import android.util.Log;

import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.parser.AbstractBaseParser;
import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.entity.industrynews.CategoryItem;
import com.zalrorix.portals_package3399.login.LoginResult;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 招聘列表
 *
 */
public class JobParse extends AbstractBaseParser {
    
    /**
     * Sent only in mode 3.5, where the constructor copies it from Constants.mobileNumber.
     */
    private String user_id;
    /**
     * 企业Id
     */
    private String enterId;
    
    /**
     * Sent only in mode 3.5, as the employ_id element.
     */
    private String employ_id;
    
    // 请求参数
    private String portalId;
    private String sectionId;
    private String categoryId;
    private String count;
    private String pageNum;
    /**
     * Chooses the request mode. Every constructor sets it, so it is never null in getSendXML, and
     * any value other than "1.2", "1.3", "3.4" or "3.5" falls through to the search request.
     */
    private String port;
    /**
     * The only request value passed through escapeXml; every other field is concatenated into the
     * XML as it stands.
     */
    private String keywords;
    
    //关键字搜索过滤
    private String onlyVip;
    //关键字搜索过滤时间段
    private String date = "";

    /**
     * Tag names of an error or status reply. Matching any of them switches the parse result to a
     * LoginResult.
     */
    private final String result = "result";
    private final String mode = "mode";
    private final String msg = "msg";

    /**
     * Tag names matched against getName() in myParser. Each constant's text must equal the reply's
     * spelling exactly, including case.
     */
    private final String defaultindex = "defaultIndex";
    private final String categoryList = "categoryList";
    private final String category = "category";
    private final String category_id = "category_id";
    private final String category_name = "category_name";
    private final String page_flag = "page_flag";
    private final String page_num = "page_num";
    private final String employ_list = "employ_list";
    private final String employ = "employ";
    private final String id = "id";
    private final String title = "title";
    private final String companyName = "companyName";
    private final String img_url = "img_url";
    private final String content_url = "content_url";
    /**
     * The reply spells this tag "is_Vip" with an underscore, unlike the headline variant
     * job_isVip.
     */
    private final String isVip = "is_Vip";
    private final String isHead = "isHead";
    /**
     * employ_head_list wraps the headline items, and each headline item is an employs element
     * whose children use the job_ prefixed tags.
     */
    private final String employ_head_list = "employ_head_list";
    private final String employs = "employs";
    
    /**
     * These children fill mAdvisementItem, kept apart from the plain id/title tags that fill mItem
     * inside employ elements.
     */
    private final String job_id = "job_id";
    private final String job_title = "job_title";
    private final String job_companyName = "job_companyName";
    private final String job_img_url = "job_img_url";
    private final String job_Content_url = "job_Content_url";
    private final String job_isVip = "job_isVip";
    private final String job_isHead = "job_isHead";

    /**
     * 构造函数
     */
    public JobParse(String portalId, String sectionId, String count) {
        // Mode 1.2 sends only portal, section and count. categoryId and pageNum stay null and are
        // never written in that branch.
        this.portalId = portalId;
        this.sectionId = sectionId;
        this.count = count;
        port = "1.2";
    }

    /**
     * 分类招聘 构造函数
     * 
     * @param categoryId
     *            当前栏目下分类ID
     */
    public JobParse(String portalId, String sectionId, String count, String categoryId,
            String pageNum) {
        // Mode 1.3 adds the category and the page number to the 1.2 fields.
        this.portalId = portalId;
        this.sectionId = sectionId;
        this.count = count;
        this.categoryId = categoryId;
        this.pageNum = pageNum;
        port = "1.3";
    }
    
    /**
     * 搜索查询 构造函数
     */
    public JobParse(String portalId, String sectionId, String count, String categoryId,
            String pageNum,String keywords, String onlyVip) {
        // Mode 1.4 is the search request. date keeps its "" initializer because no constructor
        // sets it.
        this.portalId = portalId;
        this.sectionId = sectionId;
        this.count = count;
        this.categoryId = categoryId;
        this.pageNum = pageNum;
        this.keywords=keywords;
        this.onlyVip=onlyVip;
        port = "1.4";
    }

    /**
     * 获取企业招聘列表
     */
    public JobParse(String mode,String enter_id,String page_num, String count) {
        // portalId comes from Constants.companyId rather than from an argument. Only enter_id,
        // page_num and count are taken from the caller.
        this.portalId = Constants.companyId;
        this.enterId = enter_id;
        this.pageNum = page_num;
        this.count = count;
        this.port = "3.4";
    }
    
    /**
     * 按招聘ID请求 构造函数
     */
    public JobParse(String employ_id) {
        // Fetches a single posting by id. portalId and user_id are read from Constants when the
        // object is constructed, not when the request is built.
        this.portalId = Constants.companyId;
        this.employ_id = employ_id;
        this.user_id = Constants.mobileNumber;
        this.port = "3.5";
    }

    @Override
    public String getBackTestXML() {
        return null;
    }

    /**
     * 转义XML文本内容中的特殊字符
     */
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        // The ampersand is replaced first so the entities added afterwards are not escaped a
        // second time. For example, "a<b&c" becomes "a&lt;b&amp;c". A null value stays null and is
        // appended as the text "null".
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    @Override
    public String getSendXML() {
        // Each branch writes an XML declaration, a dns root and a mode element. With port "1.2",
        // portalId "p", sectionId "s" and count "10", the result is <dns
        // version=""><mode>portal1.2</mode><portal_id>p</portal_id><section_id>s</section_id><count>10</count><from>android</from></dns>.
        // A null field is appended as the text "null".
        StringBuilder builder = new StringBuilder();

        if(port.equals("1.3")){
            builder.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><dns version=\"\">");
            builder.append("<mode>portal1.3</mode>");
            // 企业ID
            builder.append("<portal_id>" + portalId + "</portal_id>");
            // 当前栏目ID
            builder.append("<section_id>" + sectionId + "</section_id>");
            // 分类ID
            builder.append("<category_id>" + categoryId + "</category_id>");
            // 此次请求的条数
            builder.append("<count>" + count + "</count>");
            // Page number requested within the chosen category.
            builder.append("<page_num>" + pageNum + "</page_num>");
            // 客户端标识
            builder.append("<from>android</from>");
            builder.append("</dns>");
        }else if(port.equals("1.2")){
            builder.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><dns version=\"\">");
            builder.append("<mode>portal1.2</mode>");
            // 企业ID
            builder.append("<portal_id>" + portalId + "</portal_id>");
            // 当前栏目ID
            builder.append("<section_id>" + sectionId + "</section_id>");
            // 此次请求的条数
            builder.append("<count>" + count + "</count>");
            // 客户端标识
            builder.append("<from>android</from>");
            builder.append("</dns>");
        }else if(port.equals("3.4")){
            // Modes 3.4 and 3.5 send dns version "2.0", while the other modes leave the version
            // attribute empty.
            builder.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><dns version=\"2.0\">");
            builder.append("<mode>portal3.4</mode>");
            // 企业ID
            builder.append("<portal_id>" + portalId + "</portal_id>");
            // 企业Id
            builder.append("<enter_id>" + enterId + "</enter_id>");
            builder.append("<page_num>" + pageNum + "</page_num>");
            // 此次请求的条数
            builder.append("<count>" + count + "</count>");
            // 客户端标识
            builder.append("<from>android</from>");
            builder.append("</dns>");
        }else if(port.equals("3.5")){
            builder.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><dns version=\"2.0\">");
            builder.append("<mode>portal3.5</mode>");
            // 企业ID
            builder.append("<portal_id>" + portalId + "</portal_id>");
            // 招聘ID
            builder.append("<employ_id>" + employ_id + "</employ_id>");
            // The value copied from Constants.mobileNumber in the constructor.
            builder.append("<user_id>" + user_id + "</user_id>");
            // 客户端标识
            builder.append("<from>android</from>");
            builder.append("</dns>");
        }else{
            // Reached only by the search constructor's "1.4", since the other four port values are
            // caught above.
            builder.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><dns version=\"\">");
            builder.append("<mode>portal1.4</mode>");
            // 企业ID
            builder.append("<portal_id>" + portalId + "</portal_id>");
            // 当前栏目ID
            builder.append("<section_id>" + sectionId + "</section_id>");
            builder.append("<page_num>" + pageNum + "</page_num>");
            // 此次请求的条数
            builder.append("<count>" + count + "</count>");
            // 客户端标识
            builder.append("<from>android</from>");
            // Passed through escapeXml so characters such as < and & in user-typed keywords cannot
            // break the XML structure.
            builder.append("<keywords>"+escapeXml(keywords)+"</keywords>");
            builder.append("<category_id>" + categoryId + "</category_id>");
            builder.append("<onlyVip>"+onlyVip+"</onlyVip>");
            // Always written as an empty <date></date> element, because date is never changed from
            // "".
            builder.append("<date>"+date+"</date>");
            builder.append("</dns>");
        }
        Log.e("tag",""+builder.toString());
        return builder.toString();
    }

    @Override
    public BaseEntity myParser(XmlPullParser xmlParser) throws XmlPullParserException,
            IOException {
        // 数据主实体
        BaseEntity baseEntity = null;
        // Built up front and returned only if no result tag was seen during the parse.
        JobEntity entity = new JobEntity();
        // 分类对象
        CategoryItem mCategory = null;
        // 分类容器
        Vector<CategoryItem> mcategoryList = null;
        // 招聘Item容器
        Vector<Job> mJobList = null;
        // 单个Item
        Job mItem = null;
        
        // 头条容器
        Vector<Job> mAdvisementList = null;
        // 单个头条Item
        Job mAdvisementItem = null;

        try {
            int eventType = xmlParser.getEventType();
            String tagName;
            // One pass over the events. Each branch leaves the parser ready for the next() call at
            // the bottom of the loop.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    // nextTag moves to the root start tag, and the next() call below then steps
                    // past it, so the root element's name is never matched.
                    case XmlPullParser.START_DOCUMENT:
                        // 解析开始
                        xmlParser.nextTag();
                        break;

                    case XmlPullParser.START_TAG:
                        tagName = xmlParser.getName();

                        // nextText reads the element's text and leaves the parser on its END_TAG.
                        // The next() call then moves past that END_TAG, so leaf tags never reach
                        // the END_TAG case.
                        if (defaultindex.equals(tagName)) {
                            entity.setDefaultIndex(xmlParser.nextText());
                        } else if (categoryList.equals(tagName)) {
                            mcategoryList = new Vector<CategoryItem>();
                        } else if (category.equals(tagName)) {
                            mCategory = new CategoryItem();
                        } else if (category_id.equals(tagName)) {
                            // Expects a category start tag to have created mCategory first.
                            mCategory.setCategory_id(xmlParser.nextText());
                        } else if (category_name.equals(tagName)) {
                            mCategory.setCategory_name(xmlParser.nextText());
                        }else if (employ_head_list.equals(tagName)) {
                            mAdvisementList = new Vector<Job>();
                        } else if (employs.equals(tagName)) {
                            mAdvisementItem = new Job();
                        } else if (job_id.equals(tagName)) {
                            // Each job_ tag writes into the headline item opened by the most
                            // recent employs start tag.
                            mAdvisementItem.setId(xmlParser.nextText());
                        } else if (job_title.equals(tagName)) {
                            mAdvisementItem.setTitle(xmlParser.nextText());
                        } else if (job_companyName.equals(tagName)) {
                            mAdvisementItem.setCompanyName(xmlParser.nextText());
                        } else if (job_img_url.equals(tagName)) {
                            mAdvisementItem.setImg_url(xmlParser.nextText());
                        } else if (job_Content_url.equals(tagName)) {
                            mAdvisementItem.setContent_url(xmlParser.nextText());
                        } else if (job_isVip.equals(tagName)) {
                            mAdvisementItem.setIsVip(xmlParser.nextText());
                        } else if (job_isHead.equals(tagName)) {
                            mAdvisementItem.setIsHead(xmlParser.nextText());
                        } else if (page_flag.equals(tagName)) {
                            entity.setPage_flag(xmlParser.nextText());
                        } else if (page_num.equals(tagName)) {
                            entity.setPage_num(xmlParser.nextText());
                        } else if (employ_list.equals(tagName)) {
                            mJobList = new Vector<Job>();
                        } else if (employ.equals(tagName)) {
                            // A fresh Job for each employ element, so values from the previous
                            // item do not carry over.
                            mItem = new Job();
                        } else if (id.equals(tagName)) {
                            mItem.setId(xmlParser.nextText());
                        } else if (title.equals(tagName)) {
                            mItem.setTitle(xmlParser.nextText());
                        } else if (companyName.equals(tagName)) {
                            mItem.setCompanyName(xmlParser.nextText());
                        } else if (img_url.equals(tagName)) {
                            mItem.setImg_url(xmlParser.nextText());
                        } else if (content_url.equals(tagName)) {
                            mItem.setContent_url(xmlParser.nextText());
                        } else if (isVip.equals(tagName)) {
                            mItem.setIsVip(xmlParser.nextText());
                        } else if (isHead.equals(tagName)) {
                            mItem.setIsHead(xmlParser.nextText());
                        } else if (result.equals(tagName)) {
                            // Each result tag replaces baseEntity with a new LoginResult, so a msg
                            // recorded before a second result tag is lost.
                            baseEntity = new LoginResult();
                            ((LoginResult) baseEntity).setResult(xmlParser.nextText());
                        } else if (msg.equals(tagName)) {
                            // A msg that arrives before any result tag is skipped, because there
                            // is no LoginResult yet to hold it.
                            if (baseEntity != null) {
                                ((LoginResult) baseEntity).setMsg(xmlParser.nextText());
                            }
                        } else if (mode.equals(tagName)) {
                            // Mode text stands in only for a msg the reply lacks.
                            if (baseEntity != null && ((LoginResult) baseEntity).getMsg() == null) {
                                ((LoginResult) baseEntity).setMsg(xmlParser.nextText());
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        tagName = xmlParser.getName();

                        // Items and lists are attached when their elements close, so a container's
                        // contents are only visible after its end tag.
                        if (category.equals(tagName)) {
                            // mCategory is cleared after it is added. The job items are not
                            // cleared but are replaced at their next start tag.
                            mcategoryList.add(mCategory);
                            mCategory = null;
                        } else if (categoryList.equals(tagName)) {
                            // Until this tag arrives, the entity keeps its initial empty
                            // ArrayList.
                            entity.setCategoryList(mcategoryList);
                        } else if (employs.equals(tagName)) {
                            // Adds the headline item to the list opened by the last
                            // employ_head_list start tag.
                            mAdvisementList.add(mAdvisementItem);
                        } else if (employ_head_list.equals(tagName)) {
                            entity.setAdvisementList(mAdvisementList);
                        } else if (employ.equals(tagName)) {
                            mJobList.add(mItem);
                        } else if (employ_list.equals(tagName)) {
                            // Replaces the entity's empty initial list with the Vector that
                            // collected every employ item.
                            entity.setInfo_list(mJobList);
                        }
                        break;
                }

                // Advances to the next event. The loop stops once END_DOCUMENT is reached.
                eventType = xmlParser.next();

            }
            // When a result tag was seen, the LoginResult is returned and any list data parsed
            // into entity is dropped.
            if (baseEntity == null) {
                baseEntity = entity;
            }

        } catch (Exception e) {
            // Any exception, including IOException and pull-parser errors, is printed and the
            // method returns null, so callers must treat null as a failed parse.
            e.printStackTrace();
            baseEntity = null;
        }
        return baseEntity;
    }

}
