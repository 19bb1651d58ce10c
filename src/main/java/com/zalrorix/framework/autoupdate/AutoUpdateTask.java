package com.zalrorix.framework.autoupdate;

import android.app.Activity;

import com.zalrorix.framework.net.NetTask;
import com.zalrorix.framework.net.NetTaskResultInterface;

/** The version check: a NetTask whose reply is an AutoUpdate (or null). */
public class AutoUpdateTask extends NetTask {

	/** userAsked: true when the user asked for the check (MoreActivity); the reply is handled by back alike. */
	public AutoUpdateTask(NetTaskResultInterface back, AutoUpdateParse parser, Activity act, boolean userAsked) {
		super(back, parser, act);
	}
}
