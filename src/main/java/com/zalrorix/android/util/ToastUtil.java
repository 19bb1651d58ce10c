package com.zalrorix.android.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	/** Shows the string resource named resName; nothing when there is no such string. */
	public static void warnMessageById(Context context, String resName) {
		int id = ResourceUtil.getInstance(context).getStringId(resName);
		if (id != 0) {
			warnMessageByStr(context, context.getString(id));
		}
	}

	public static void warnMessageByStr(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
