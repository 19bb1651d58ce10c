package com.zalrorix.framework.multi;

import android.app.Activity;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the jobs of a list in order. The list is live: jobs the UI adds while this runs are run
 * too, until none is left. The execute argument is not used.
 */
public class MultiNetConnection extends AsyncTask<String, NetTask, List<NetTask>> {

	private MultiNetResultInterface back;
	private List<NetTask> tasks;

	public MultiNetConnection(MultiNetResultInterface back, List<NetTask> tasks, Activity act) {
		this.back = back;
		this.tasks = tasks;
	}

	@Override
	protected List<NetTask> doInBackground(String... params) {
		List<NetTask> failed = new ArrayList<NetTask>();
		for (int i = 0; !isCancelled(); i++) {
			NetTask task;
			try {
				if (i >= tasks.size()) {
					break;
				}
				task = tasks.get(i);
			} catch (IndexOutOfBoundsException e) {
				break;
			}
			if (task.doTask()) {
				publishProgress(task);
			} else {
				failed.add(task);
			}
		}
		return failed;
	}

	@Override
	protected void onProgressUpdate(NetTask... values) {
		back.NetResultSuccessInterface(values[0]);
	}

	@Override
	protected void onPostExecute(List<NetTask> failed) {
		back.NetResultOverInterface(failed);
	}
}
