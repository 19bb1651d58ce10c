package com.zalrorix.android.api.util;

import android.content.Context;

import com.zalrorix.android.util.ResourceUtil;

/**
 * Transport error codes of ErrorModel. Each code is the name of the string resource that tells
 * it; anything else (a server's own message) is shown as it is.
 */
public class ErrorCodeUtil {

	public static final String CONNECTION_FAIL = "connection_fail";
	public static final String CONNECTION_TIME_OUT = "connection_time_out";
	public static final String OTHER_EXCEPTION = "other_exception";

	public static String convertErrorCode(Context context, String code) {
		if (code == null) {
			return context.getString(ResourceUtil.getInstance(context).getStringId(OTHER_EXCEPTION));
		}
		int id = ResourceUtil.getInstance(context).getStringId(code);
		return id == 0 ? code : context.getString(id);
	}
}
