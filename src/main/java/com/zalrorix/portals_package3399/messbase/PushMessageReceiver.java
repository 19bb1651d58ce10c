/*
 * Turns a push broadcast into a stored and counted message. Broadcasts with other actions are
 * ignored. The JSON payload is read into a MessageInfo and written to the message store, which
 * assigns its id. The message then goes to MessageManager so the top bar count grows.
 */
package com.zalrorix.portals_package3399.messbase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushConstants;
import com.zalrorix.portals_package3399.messbase.message.DatabaseManager;
import com.zalrorix.portals_package3399.messbase.message.contact.MessageInfo;

import org.json.JSONObject;

/**
 * Receives the messages of the Baidu push service ({"content","time","imgurl"}), stores each one and
 * counts it as new.
 */
public class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!PushConstants.ACTION_MESSAGE.equals(intent.getAction())) {
			return;
		}
		try {
			JSONObject json = new JSONObject(intent.getStringExtra(PushConstants.EXTRA_PUSH_MESSAGE_STRING));
			MessageInfo info = new MessageInfo();
			// content is required: getString throws when it is missing, so the message is neither
			// stored nor counted. time and imgurl fall back to empty strings.
			info.setContent(json.getString("content"));
			info.setDatetime(json.optString("time"));
			info.setImgUrl(json.optString("imgurl"));
			DatabaseManager db = new DatabaseManager(context);
			db.insert(info);
			// A new store is opened for each message and closed right after the insert.
			db.close();
			MessageManager.addMessage(info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
