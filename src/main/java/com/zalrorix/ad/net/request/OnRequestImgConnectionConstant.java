package com.zalrorix.ad.net.request;

import android.graphics.Bitmap;

/**
 * Gets a downloaded ad picture (null when it failed) on the UI thread, with the tag and index it was
 * asked with.
 */
public interface OnRequestImgConnectionConstant {

	void updateImage(Bitmap bitmap, String url, Object tag, int index);
}
