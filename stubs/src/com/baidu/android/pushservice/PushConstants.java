// Stand-in of the Baidu Push SDK (pushservice jar): the broadcast the push service sends to the app's
// receiver for each pass-through message, and its extra.
package com.baidu.android.pushservice;

public class PushConstants {

	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";

	public static final String EXTRA_PUSH_MESSAGE_STRING = "message_string";
}
