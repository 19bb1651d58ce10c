package com.zalrorix.portals_package3399.net;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.zalrorix.framework.net.NetTask;
import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.net.interfaces.DownLoadImage;

/**
 * Downloads the pictures of the given urls one after another. Each one that arrives goes to
 * DownLoadImage.onDownloaded (index of its url, the url, the picture), then onEnd; nothing is
 * delivered once the activity is finishing. Touches no view, so it may be started from any
 * thread (the web page's JavaScript bridge does).
 */
public class DownloadTask extends AsyncTask<String, Object, Void> {

	private DownLoadImage downLoadImage;
	private Activity activity;

	public void setDownloadInterface(DownLoadImage downLoadImage, Activity activity) {
		this.downLoadImage = downLoadImage;
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(String... urls) {
		// Stops between urls once cancelled. A download already under way still completes.
		for (int i = 0; i < urls.length && !isCancelled(); i++) {
			byte[] data = NetTask.http(urls[i], null);
			// Error replies and bytes that don't decode both give null. Those urls are skipped, so
			// the indices delivered can have gaps.
			Bitmap bitmap = Constants.isException(data) ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bitmap != null) {
				// Index, url and bitmap go as Objects in this order, and onProgressUpdate casts
				// them back.
				publishProgress(i, urls[i], bitmap);
			}
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		// Runs on the UI thread. activity must be set whenever downLoadImage is.
		if (downLoadImage != null && !activity.isFinishing()) {
			downLoadImage.onDownloaded((Integer) values[0], values[1], (Bitmap) values[2]);
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		if (downLoadImage != null && !activity.isFinishing()) {
			downLoadImage.onEnd();
		}
	}
}
