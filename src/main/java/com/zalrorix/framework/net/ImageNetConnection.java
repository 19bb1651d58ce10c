package com.zalrorix.framework.net;

import android.app.Activity;
import android.os.AsyncTask;

import com.zalrorix.portals_package3399.constants.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * GETs each {key, url} row in turn and hands every image's bytes to the callback by key; the
 * keys that failed come at the end.
 */
public class ImageNetConnection extends AsyncTask<String, Object, List<String>> {

	private String[][] keyAndUrl;
	private ImageNetResultInterface back;

	public ImageNetConnection(String[][] keyAndUrl, ImageNetResultInterface back, Activity act, boolean flag) {
		this.keyAndUrl = keyAndUrl;
		this.back = back;
	}

	@Override
	protected List<String> doInBackground(String... params) {
		List<String> failed = new ArrayList<String>();
		// Each row is {key, url}, fetched one after another in array order.
		for (String[] row : keyAndUrl) {
			byte[] image = NetTask.http(row[1], null);
			if (image.length == 0 || Constants.isException(image)) {
				failed.add(row[0]);
			} else {
				// Key and bytes travel as one Object[]; onProgressUpdate casts them back in this
				// order.
				publishProgress(row[0], image);
			}
		}
		return failed;
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		back.imageNetResultSuccessInterface((String) values[0], (byte[]) values[1]);
	}

	@Override
	protected void onPostExecute(List<String> failed) {
		// The fail callback runs only when some key failed. A fully successful run ends with no
		// final call.
		if (!failed.isEmpty()) {
			back.imageNetResultFailInterface(failed.toArray(new String[failed.size()]));
		}
	}
}
