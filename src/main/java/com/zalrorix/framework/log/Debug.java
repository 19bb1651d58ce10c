/*
 * Writes any object's text to the debug log under the tag "Debug"; a null object is logged as
 * "null".
 */
package com.zalrorix.framework.log;

import android.util.Log;

public class Debug {

	public static void out(Object o) {
		Log.d("Debug", String.valueOf(o));
	}
}
