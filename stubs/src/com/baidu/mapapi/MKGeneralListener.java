// Stand-in of the Baidu Map SDK 1.x (baidumapapi.jar): the map manager's listener for network and key state.
package com.baidu.mapapi;

public interface MKGeneralListener {

	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
