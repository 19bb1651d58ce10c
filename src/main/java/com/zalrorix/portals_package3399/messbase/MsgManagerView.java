package com.zalrorix.portals_package3399.messbase;

import android.view.View;
import android.widget.TextView;

/**
 * The top bar's message button with its badge of new messages; the badge shows while the message
 * button does (logged in) and there is a new message.
 */
public class MsgManagerView {

	private TextView btnMsg;
	private TextView msgNum;
	private TextView btnLogin;

	public MsgManagerView(TextView btnMsg, TextView msgNum, int num, TextView btnLogin) {
		this.btnMsg = btnMsg;
		this.msgNum = msgNum;
		this.btnLogin = btnLogin;
		// Applies the starting count at once, so the badge is right from the start.
		num(num);
	}

	public void num(int num) {
		msgNum.setText(String.valueOf(num));
		// Shows the badge only when there are new messages, the message button is visible and the
		// login button is not.
		boolean show = num > 0 && btnMsg.getVisibility() == View.VISIBLE && btnLogin.getVisibility() != View.VISIBLE;
		msgNum.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
