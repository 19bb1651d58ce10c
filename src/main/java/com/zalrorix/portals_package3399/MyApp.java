package com.zalrorix.portals_package3399;

import android.app.Application;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

/**
 * The application: holds the Baidu map manager shared by the map screens.
 */
public class MyApp extends Application {

	/**
	 * Set in onCreate, before the map engine can call the listener, so the toasts have a context.
	 */
	private static MyApp mInstance;

	public BMapManager mBMapMan = null;

	/** Baidu map key. */
	public String mStrKey = "stubMapKey0001";

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		// Made once per process, before any screen, so map screens find it ready.
		mBMapMan = new BMapManager(this);
		mBMapMan.init(mStrKey, new MyGeneralListener());
	}

	@Override
	public void onTerminate() {
		// onTerminate is only called on emulators, never on devices.
		if (mBMapMan != null) {
			mBMapMan.stop();
			mBMapMan = null;
		}
		super.onTerminate();
	}

	/**
	 * Map engine state: a bad network or key is told to the user.
	 */
	public static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
			// iError is ignored; every error shows the same toast.
			Toast.makeText(mInstance, "网络出错", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onGetPermissionState(int iError) {
			Toast.makeText(mInstance, "地图授权失败", Toast.LENGTH_LONG).show();
		}
	}
}
