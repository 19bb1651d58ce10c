package com.zalrorix.ad.constant;

/**
 * Ad server request and reply: node names, and the app id sent as content.
 */
public class ADConstant {

	/** The app id sent with every ad request; set by the app at start. */
	public static String NODE_CONTENT_APP_ID = "";

	public static final String NODE_APP_ID = "app_id";
	public static final String NODE_COM_ID = "com_id";
	public static final String NODE_IMG_WIDTH = "img_width";
	public static final String NODE_IMG_HEIGHT = "img_height";
	public static final String NODE_FROM = "from";

	public static final String NODE_AD = "ad";
	public static final String NODE_AD_IMG = "ad_img";
	public static final String NODE_AD_LINK = "ad_link";
}
