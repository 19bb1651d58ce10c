package com.zalrorix.portals_package3399.parse;

/**
 * A parser that can answer offline: the canned reply it would otherwise get from the server.
 */
public interface LocationTest {

	/**
	 * Returns the reply xml used in place of a server call.
	 */
	String simulateRemoteReturn();
}
