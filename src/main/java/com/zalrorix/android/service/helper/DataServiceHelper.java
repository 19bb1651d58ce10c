package com.zalrorix.android.service.helper;

/**
 * The screen's side of a DataJsonAsyncTask. preExecute and postExecute run on the UI thread,
 * doInBackground on the worker thread (a non-null return is the result, no request is made);
 * postExecute gets the task's tag, the result (model, ErrorModel or null) and the values given to
 * DataAsyncTaskPool.execute.
 */
public interface DataServiceHelper {

	void preExecute();

	Object doInBackground(Object... params);

	void postExecute(String TAG, Object result, Object... params);
}
