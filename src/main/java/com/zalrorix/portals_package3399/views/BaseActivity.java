package com.zalrorix.portals_package3399.views;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.zalrorix.android.interceptor.LoginInterceptor;
import com.zalrorix.android.util.AppUtil;
import com.zalrorix.framework.dialog.MyProgressDialog;
import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.net.NetTask;
import com.zalrorix.framework.net.NetTaskResultInterface;
import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.login.LoginParse;
import com.zalrorix.portals_package3399.login.LoginResult;
import com.zalrorix.portals_package3399.messbase.MessageManager;
import com.zalrorix.portals_package3399.messbase.MsgManagerView;
import com.zalrorix.portals_package3399.utils.UrlControlUtil;

/**
 * Base of the main screen and the detail screens: the message counter and the sign-in. A
 * sign-in (the password dialog, or autoLogin with the remembered user) sets Constants.isLogIn,
 * mobileNumber and password and sends the LOGIN_BROADCAST action.
 */
public class BaseActivity extends FragmentActivity {

	public static final String LOGIN_BROADCAST = "cn.com.dns.login.broadcast";

	/** The remembered user: LoginInterceptor's store (keys user_name, password). */
	private static final String USER_PREFS = "portals_package3399_user";

	protected MessageManager msgManager = new MessageManager();
	protected MsgManagerView msgManagerView;

	/**
	 * Signs in the remembered user in the background. Returns false when no user is remembered,
	 * true when the request went out (the broadcast follows if it succeeds).
	 */
	public boolean autoLogin() {
		// The preferences file name is the package name followed by USER_PREFS, with keys
		// user_name and password.
		SharedPreferences prefs = getSharedPreferences(AppUtil.getPackageName(this) + USER_PREFS, Context.MODE_PRIVATE);
		String mobile = prefs.getString("user_name", "");
		String password = prefs.getString("password", "");
		// If either value is empty, nothing is sent.
		if (mobile.length() == 0 || password.length() == 0) {
			return false;
		}
		// remember is false here because the user is already stored.
		login(mobile, password, false, null);
		return true;
	}

	/** The sign-in dialog: mobile number, password, remember me. */
	public void showInputPassWordDialog() {
		View view = getLayoutInflater().inflate(R.layout.login2, null);
		final EditText number = (EditText) view.findViewById(R.id.login_number);
		final EditText password = (EditText) view.findViewById(R.id.login_password);
		final CheckBox remember = (CheckBox) view.findViewById(R.id.check);
		// The number field is pre-filled with the remembered user.
		number.setText(LoginInterceptor.getUser(this));
		final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.login).setView(view).create();
		view.findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The number is trimmed, but the password is sent exactly as typed.
				String mobile = number.getText().toString().trim();
				String pwd = password.getText().toString();
				if (mobile.length() == 0) {
					Toast.makeText(BaseActivity.this, R.string.login_no_mobile, Toast.LENGTH_SHORT).show();
				} else if (pwd.length() == 0) {
					Toast.makeText(BaseActivity.this, R.string.login_no_pass, Toast.LENGTH_SHORT).show();
				} else {
					login(mobile, pwd, remember.isChecked(), dialog);
				}
			}
		});
		dialog.show();
	}

	/** Asks whether to sign in (commenting needs it). */
	public void showLoginTipDialog() {
		new AlertDialog.Builder(this).setTitle(R.string.dialogtip).setMessage(R.string.pleaselogin)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						showInputPassWordDialog();
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	/**
	 * Sends the login; on success keeps the user (remembered when remember is set) and broadcasts.
	 * dialog is the open sign-in dialog, null for the automatic login, which shows nothing.
	 */
	private void login(final String mobile, final String password, final boolean remember, final AlertDialog dialog) {
		// The progress dialog is only shown for the sign-in dialog, so the automatic login runs
		// with no visible UI.
		final MyProgressDialog progress = new MyProgressDialog(this, getString(R.string.loading));
		NetTask task = new NetTask(new NetTaskResultInterface() {
			@Override
			public void netTaskResultInterface(BaseEntity entity) {
				progress.closeProgressDialog();
				// Success requires a LoginResult whose result is "yes". Any other entity,
				// including null, counts as failure.
				if (entity instanceof LoginResult && "yes".equals(entity.getResult())) {
					// The global login state is set before the broadcast so that receivers already
					// see the new user.
					Constants.isLogIn = true;
					Constants.mobileNumber = mobile;
					Constants.password = password;
					if (remember) {
						LoginInterceptor.saveUser(BaseActivity.this, mobile, password, mobile, true);
					}
					sendBroadcast(new Intent(LOGIN_BROADCAST));
					if (dialog != null) {
						dialog.dismiss();
						Toast.makeText(BaseActivity.this, R.string.login_success, Toast.LENGTH_SHORT).show();
					}
				} else if (dialog != null) {
					String msg = entity == null ? null : entity.getMsg();
					// The server's message is shown when present, otherwise the generic
					// login_false text.
					Toast.makeText(BaseActivity.this, msg == null || msg.length() == 0 ? getString(R.string.login_false) : msg,
							Toast.LENGTH_SHORT).show();
				}
			}
		}, new LoginParse(mobile, password), this);
		if (dialog != null) {
			progress.showProgressDialog(task);
		}
		task.execute(UrlControlUtil.getInstance(this).getMemberUrl());
	}

	/**
	 * A link followed in a detail page's WebView: one on the host of the page the screen loaded
	 * (pageUrl) loads there, with the page's bridges; any other goes to the system, and one that no
	 * app opens stays unopened.
	 */
	protected void openLink(WebView view, String url, String pageUrl) {
		String host = Uri.parse(url).getHost();
		// Hosts must match exactly, so a subdomain goes to the system. A url with no host, such as
		// mailto:, also goes to the system.
		if (host != null && host.equals(Uri.parse(pageUrl).getHost())) {
			view.loadUrl(url);
		} else {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				// no app opens this link, so it stays unopened
			}
		}
	}
}
