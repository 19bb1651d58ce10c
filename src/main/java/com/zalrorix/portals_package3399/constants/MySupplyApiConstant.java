/*
 * String keys exposed as implicitly public static final constants; each value matches its
 * constant's name apart from letter case (BUSINESS_CONTENTURL is "business_contentUrl"), so a
 * renamed key must be changed here for every user to follow.
 */
package com.zalrorix.portals_package3399.constants;

public interface MySupplyApiConstant {

    String COMPANY_ISVIP = "company_isvip";

    String BUSINESS_LIST = "business_list";
    String BUSINESS_ID = "business_id";
    String BUSINESS_TYPE = "business_type";
    String BUSINESS = "business";

    String BUSINESS_COMPANY = "business_company";
    String BUSINESS_TITLE = "business_title";

    String BUSINESS_CONTENTURL = "business_contentUrl";
    String BUSINESS_CONTENT = "business_content";
    String USER_NAME = "user_name";

    String BUSINESS_IMAG1URL = "business_imag1Url";
    String BUSINESS_IMAG2URL = "business_imag2Url";
    String BUSINESS_STATE = "business_state";

    String CATEGORY_ID = "category_id";
    String NEW_IMAG1NAME = "new_imag1Name";
    String NEW_IMAG2NAME = "new_imag2Name";

}
