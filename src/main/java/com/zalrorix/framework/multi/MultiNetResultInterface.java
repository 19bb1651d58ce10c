package com.zalrorix.framework.multi;

import java.util.List;

/**
 * Both callbacks come on the UI thread; successes arrive in list order.
 */
public interface MultiNetResultInterface {

	/** One finished job, on the UI thread. */
	void NetResultSuccessInterface(NetTask successTask);

	/** After the last job, with the ones that failed. */
	void NetResultOverInterface(List<NetTask> failTask);
}
