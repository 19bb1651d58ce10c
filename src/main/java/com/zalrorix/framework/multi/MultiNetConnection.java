package com.zalrorix.framework.multi;

import android.app.Activity;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the jobs of a list in order. The list is live: jobs the UI adds while this runs are run
 * too, until none is left; those added after the worker left the list, while the status is still
 * RUNNING, go on to a new task when this one ends. The execute argument is not used.
 */
public class MultiNetConnection extends AsyncTask<String, NetTask, List<NetTask>> {

	private MultiNetResultInterface back;
	private List<NetTask> tasks;
	/** How many jobs of the list the worker reached. */
	private int reached;

	public MultiNetConnection(MultiNetResultInterface back, List<NetTask> tasks, Activity act) {
		this.back = back;
		this.tasks = tasks;
	}

	@Override
	protected List<NetTask> doInBackground(String... params) {
		List<NetTask> failed = new ArrayList<NetTask>();
		int i = 0;
		// size() is read on every pass, so jobs appended meanwhile are reached too.
		for (; !isCancelled(); i++) {
			NetTask task;
			try {
				if (i >= tasks.size()) {
					break;
				}
				task = tasks.get(i);
			} catch (IndexOutOfBoundsException e) {
				break;
			}
			// doTask runs on the worker. Successes reach the UI in list order, and failures wait
			// for the end.
			if (task.doTask()) {
				publishProgress(task);
			} else {
				failed.add(task);
			}
		}
		reached = i;
		return failed;
	}

	@Override
	protected void onProgressUpdate(NetTask... values) {
		back.NetResultSuccessInterface(values[0]);
	}

	@Override
	protected void onPostExecute(List<NetTask> failed) {
		// Jobs added after the worker stopped reading go to a new connection over a copy.
		// NetResultOverInterface then runs once per connection.
		if (reached < tasks.size()) {
			new MultiNetConnection(back, new ArrayList<NetTask>(tasks.subList(reached, tasks.size())), null).execute("");
		}
		back.NetResultOverInterface(failed);
	}
}
