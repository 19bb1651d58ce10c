// Stand-in of the Baidu Map SDK 1.x (baidumapapi.jar): the map engine manager. There is no map engine here;
// it only checks the key (start and stop do nothing).
package com.baidu.mapapi;

import android.app.Application;

public class BMapManager {

	public BMapManager(Application app) {
	}

	/** An empty key is refused as the SDK's key check would. */
	public boolean init(String strKey, MKGeneralListener listener) {
		// Any non-empty key passes here, whereas the SDK checks the key online.
		if (strKey == null || strKey.length() == 0) {
			if (listener != null) {
				listener.onGetPermissionState(300);
			}
			return false;
		}
		return true;
	}

	public boolean start() {
		return true;
	}

	public boolean stop() {
		return true;
	}
}
