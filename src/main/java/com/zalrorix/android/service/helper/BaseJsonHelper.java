package com.zalrorix.android.service.helper;

import android.content.Context;

import java.util.HashMap;

/**
 * One JSON request, run by DataJsonAsyncTask (subclasses: the app's service.net.*JsonHelper).
 * Contract:
 * - createReqUrl(): the address; createReqParams(): the fields, POSTed url-encoded (null: a GET).
 *   Both are called on the worker thread, after the screen has set the request up (e.g. updateData).
 * - parseJson(body): the model for the reply body, or an ErrorModel(true, null, message) when the
 *   server refuses; throwing (or returning null) means the reply could not be read, and the
 *   screen gets null. A transport failure never reaches parseJson: the screen gets
 *   ErrorModel(false, ErrorCodeUtil code, null).
 */
public abstract class BaseJsonHelper {

	protected Context context;

	public BaseJsonHelper(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public abstract String createReqUrl();

	public abstract HashMap<String, String> createReqParams();

	public abstract Object parseJson(String json) throws Exception;
}
