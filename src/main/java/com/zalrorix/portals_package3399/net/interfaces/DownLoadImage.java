package com.zalrorix.portals_package3399.net.interfaces;

import android.graphics.Bitmap;

/**
 * Callbacks of DownloadTask: one onDownloaded per image that arrived (index of its url, the url,
 * the picture), then onEnd once all urls are done.
 */
public interface DownLoadImage {

	/**
	 * index is the url's position in the execute arguments, and tag is that url.
	 */
	void onDownloaded(int index, Object tag, Bitmap bitmap);

	void onEnd();
}
