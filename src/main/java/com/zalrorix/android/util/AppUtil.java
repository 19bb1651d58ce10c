package com.zalrorix.android.util;

import android.content.Context;

public class AppUtil {

	/** The application package, the prefix of the app's preference names and broadcast actions. */
	public static String getPackageName(Context context) {
		return context.getPackageName();
	}
}
