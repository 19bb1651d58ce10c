/*
 * Decodes one image file into a Bitmap on the AsyncTask worker thread and hands it to the
 * registered callback on the UI thread. The callback must be set before the task finishes, or the
 * result is dropped.
 */
package com.zalrorix.framework.local;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

/** Decodes the image file given to execute off the UI thread. */
public class LocalTaskLoadImageFromSDCard extends AsyncTask<String, Integer, Bitmap> {

	private LocalTaskLoadImageFromSDCardInterface back;

	public void setBackInterface(LocalTaskLoadImageFromSDCardInterface back) {
		this.back = back;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		// Only the first path is read. BitmapFactory.decodeFile gives null for a missing or
		// undecodable file, and that null is passed on unchanged.
		return BitmapFactory.decodeFile(params[0]);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (back != null) {
			back.localTaskLoadImageFromSDCardInterface(bitmap);
		}
	}
}
