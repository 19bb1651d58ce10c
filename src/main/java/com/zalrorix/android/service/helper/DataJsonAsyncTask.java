package com.zalrorix.android.service.helper;

import android.os.AsyncTask;

import com.zalrorix.android.api.util.ErrorCodeUtil;
import com.zalrorix.android.api.util.HttpConnectionUtil;
import com.zalrorix.android.constant.ResultType;
import com.zalrorix.android.model.ErrorModel;

import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * Runs one BaseJsonHelper request and hands the result (model, ErrorModel or null, see
 * BaseJsonHelper) with the execute values to the DataServiceHelper on the UI thread. A cancelled
 * task reports nothing.
 */
public class DataJsonAsyncTask extends AsyncTask<Object, Integer, Object> {

	private String TAG;
	private DataServiceHelper helper;
	private BaseJsonHelper jsonHelper;
	private Object[] params;

	public DataJsonAsyncTask(String TAG, DataServiceHelper helper, BaseJsonHelper jsonHelper) {
		this.TAG = TAG;
		this.helper = helper;
		this.jsonHelper = jsonHelper;
	}

	@Override
	protected void onPreExecute() {
		helper.preExecute();
	}

	@Override
	protected Object doInBackground(Object... params) {
		this.params = params;
		Object result = helper.doInBackground(params);
		if (result != null) {
			return result;
		}
		String json;
		try {
			json = HttpConnectionUtil.post(jsonHelper.createReqUrl(), jsonHelper.createReqParams(), ResultType.JSON);
		} catch (SocketTimeoutException e) {
			return new ErrorModel(false, ErrorCodeUtil.CONNECTION_TIME_OUT, null);
		} catch (IOException e) {
			return new ErrorModel(false, ErrorCodeUtil.CONNECTION_FAIL, null);
		}
		try {
			return jsonHelper.parseJson(json);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		helper.postExecute(TAG, result, params);
	}
}
