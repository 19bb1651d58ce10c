package com.zalrorix.framework.local;

import android.graphics.Bitmap;

/**
 * Result of LocalTaskLoadImageFromSDCard, one call per finished load.
 */
public interface LocalTaskLoadImageFromSDCardInterface {

	/** The decoded image on the UI thread, null when the file is missing or not an image. */
	void localTaskLoadImageFromSDCardInterface(Bitmap bitmap);
}
