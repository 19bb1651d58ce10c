package com.zalrorix.framework.net;

import com.zalrorix.framework.entity.BaseEntity;

/**
 * Receives one NetTask's outcome. Cast entity to the reply class its parser builds.
 */
public interface NetTaskResultInterface {

	/** Called once per request on the UI thread; entity is null when the request or its reading failed. */
	void netTaskResultInterface(BaseEntity entity);
}
