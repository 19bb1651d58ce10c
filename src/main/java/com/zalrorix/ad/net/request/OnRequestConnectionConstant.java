package com.zalrorix.ad.net.request;

/**
 * Gets what an ad request's parser made of the reply, on the UI thread.
 */
public interface OnRequestConnectionConstant {

	void updateObject(Object obj);
}
