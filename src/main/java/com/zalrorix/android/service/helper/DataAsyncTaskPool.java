package com.zalrorix.android.service.helper;

import android.os.AsyncTask;

/** Runs one DataJsonAsyncTask at a time per screen: a new one cancels the one still running. */
public class DataAsyncTaskPool {

	private DataJsonAsyncTask current;

	public void execute(DataJsonAsyncTask task, Object... params) {
		if (current != null && current.getStatus() != AsyncTask.Status.FINISHED) {
			current.cancel(true);
		}
		current = task;
		task.execute(params);
	}
}
