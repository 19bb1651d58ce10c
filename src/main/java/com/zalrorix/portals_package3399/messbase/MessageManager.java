package com.zalrorix.portals_package3399.messbase;

import com.zalrorix.portals_package3399.messbase.message.contact.MessageInfo;

import java.util.Vector;

/**
 * New messages: the messages pushed since the inbox was last opened, counted on the top bar.
 */
public class MessageManager {

	/**
	 * Static, so the count outlives any single screen. Vector's methods are synchronized.
	 */
	public static Vector<MessageInfo> messages = new Vector<MessageInfo>();

	private static MsgManagerView msgManagerView;

	public void setMsgManagerView(MsgManagerView view) {
		// An instance setter on a static field: the view set last gets every later count.
		msgManagerView = view;
	}

	/**
	 * A new message came: it is counted, and the top bar shows the count.
	 */
	public static void addMessage(MessageInfo info) {
		messages.add(info);
		if (msgManagerView != null) {
			msgManagerView.num(messages.size());
		}
	}
}
