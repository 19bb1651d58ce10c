/*
 * Builds the circle list request and parses its JSON reply into a CricleMainListModel, or into an
 * ErrorModel that carries the server's msg when rs is "no". updateData must be called before each
 * request, because createReqParams reads page, pageSize and type from the fields it sets.
 * parseJson copies the same type into the model, so the caller can tell which list the page
 * belongs to. The URL comes from a string resource of the given context.
 */
package com.zalrorix.portals_package3399.service.net;

import android.content.Context;

import com.zalrorix.android.model.ErrorModel;
import com.zalrorix.android.service.helper.BaseJsonHelper;
import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.service.model.CricleMainListModel;
import com.zalrorix.portals_package3399.service.model.MainWeiboModel;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 信息圈列表请求：page从0起、每页pageSize条，type 1热门话题、其他为关注。
 * 回复 {"rs":"yes","hasMore":true,"list":[{id,userName,userIcon,content,date,imgs:[..],transmitCount,commentCount}]}，
 * rs为"no"时msg为服务器的提示。
 */
public class CricleMainListJsonHelper extends BaseJsonHelper {

	private int page;
	private int pageSize;
	private int type;

	public CricleMainListJsonHelper(Context context) {
		super(context);
	}

	/**
	 * The fields default to 0, so a request made before this call asks for page 0, page size 0 and
	 * type 0.
	 */
	public void updateData(int page, int pageSize, int type) {
		this.page = page;
		this.pageSize = pageSize;
		this.type = type;
	}

	@Override
	public String createReqUrl() {
		return context.getString(R.string.mainurl_json_child);
	}

	@Override
	public HashMap<String, String> createReqParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "list");
		params.put("portalId", Constants.companyId);
		params.put("userName", Constants.mobileNumber);
		params.put("page", String.valueOf(page));
		params.put("pageSize", String.valueOf(pageSize));
		params.put("type", String.valueOf(type));
		return params;
	}

	@Override
	public Object parseJson(String json) throws Exception {
		JSONObject reply = new JSONObject(json);
		// Any rs other than "no", including a missing rs, is treated as success.
		if ("no".equals(reply.optString("rs"))) {
			return new ErrorModel(true, null, reply.optString("msg"));
		}
		CricleMainListModel model = new CricleMainListModel();
		model.setType(type);
		// optBoolean gives false when hasMore is missing or is not a boolean, so the caller sees
		// no further page.
		model.setHasMore(reply.optBoolean("hasMore"));
		// getJSONArray throws when list is absent, so a success reply without a list fails the
		// parse instead of giving an empty page.
		JSONArray list = reply.getJSONArray("list");
		for (int i = 0; i < list.length(); i++) {
			JSONObject item = list.getJSONObject(i);
			MainWeiboModel weibo = new MainWeiboModel();
			// optString returns "" for a missing key, so absent item fields become empty strings,
			// not null.
			weibo.setId(item.optString("id"));
			weibo.setUserName(item.optString("userName"));
			weibo.setUserIcon(item.optString("userIcon"));
			weibo.setContent(item.optString("content"));
			weibo.setDate(item.optString("date"));
			weibo.setTransmitCount(item.optString("transmitCount"));
			weibo.setCommentCount(item.optString("commentCount"));
			// optJSONArray returns null when imgs is missing, so the loop condition checks for it
			// and the post keeps an empty image list.
			JSONArray imgs = item.optJSONArray("imgs");
			for (int j = 0; imgs != null && j < imgs.length(); j++) {
				weibo.getImgList().add(imgs.getString(j));
			}
			model.getWeiboList().add(weibo);
		}
		return model;
	}
}
