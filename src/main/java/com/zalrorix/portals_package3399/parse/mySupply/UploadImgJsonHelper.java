/*
 * Uploads a local image file to the business upload URL, with the company id from resources as
 * portalId, and returns the stored image name read from the JSON reply. It returns null when the
 * reply reports failure or cannot be parsed.
 */
package com.zalrorix.portals_package3399.parse.mySupply;

import android.content.Context;

import com.zalrorix.android.api.util.HttpConnectionUtil;
import com.zalrorix.android.constant.ResultType;
import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.utils.UrlControlUtil;

import org.json.JSONObject;

/**
 * 上传图片，Json解析类
 */
public class UploadImgJsonHelper {
	
	private static final String IMAGE_PATH = "newImageName";
	
	public String uploadImg(Context mContext, String imgPath) {
    String url = UrlControlUtil.getInstance(mContext).getBusinessUploadUrl()+ "?portalId="
        + mContext.getResources().getString(R.string.companyid);
    String json = HttpConnectionUtil.uploadFile(url, imgPath, mContext, ResultType.JSON);
		return parseJson(json);
	}
	
	public String parseJson(String json){
	  String imageName = null;
	  try {
	    JSONObject reply = new JSONObject(json);
	    // A reply without rs counts as success. Only the exact value no skips the name, and a
	    // reply missing newImageName yields an empty string rather than null.
	    String rs = reply.optString("rs", "yes");
	    if (!rs.equals("no")) {
	      imageName = reply.optString(IMAGE_PATH);
	    }
    } catch (Exception e) {
      e.printStackTrace();
    }
	  return imageName;
	}
}
