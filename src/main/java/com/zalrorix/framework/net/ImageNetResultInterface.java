package com.zalrorix.framework.net;

/**
 * Callbacks of ImageNetConnection on the UI thread: one success per downloaded key.
 */
public interface ImageNetResultInterface {

	/** One downloaded image, on the UI thread. */
	void imageNetResultSuccessInterface(String key, byte[] image);

	/** The keys whose download failed, once at the end. */
	void imageNetResultFailInterface(String[] keys);
}
