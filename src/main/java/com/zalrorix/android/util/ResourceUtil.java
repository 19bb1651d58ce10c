package com.zalrorix.android.util;

import android.content.Context;

/** Resource ids looked up by name in the application package (0 when there is none). */
public class ResourceUtil {

	private static ResourceUtil instance;

	private Context context;

	private ResourceUtil(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized ResourceUtil getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new ResourceUtil(context);
		}
		return instance;
	}

	public int getViewId(String name) {
		return getId(name, "id");
	}

	public int getDrawableId(String name) {
		return getId(name, "drawable");
	}

	public int getStringId(String name) {
		return getId(name, "string");
	}

	private int getId(String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
