/*
 * Signs a user in and reports success to the screen that opened it. The saved user's mobile is
 * filled in on start. The login button checks both fields and sends them with a LoginParse to the
 * member URL from UrlControlUtil. On a "yes" reply the callback writes the static login fields in
 * Constants and saves the user only if the box is ticked. It then sends the login broadcast and
 * finishes with RESULT_OK. On failure the callback shows a toast and the screen stays open.
 */
package com.zalrorix.portals_package3399.views.sonviews;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.zalrorix.android.interceptor.LoginInterceptor;
import com.zalrorix.framework.dialog.MyProgressDialog;
import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.net.NetTaskResultInterface;
import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.login.LoginParse;
import com.zalrorix.portals_package3399.login.LoginResult;
import com.zalrorix.portals_package3399.utils.UrlControlUtil;
import com.zalrorix.portals_package3399.views.BaseActivity;

/**
 * User login: signs in with mobile number and password (LoginParse, member server). On success the
 * login state is set, the user is remembered when asked, the login broadcast is sent and the screen
 * returns to its caller, which then runs what waited for the login.
 */
public class LoginActivity extends Activity {

	private EditText number;
	private EditText password;
	private CheckBox remember;
	private MyProgressDialog myProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		number = (EditText) findViewById(R.id.login_number);
		password = (EditText) findViewById(R.id.login_password);
		remember = (CheckBox) findViewById(R.id.check);
		// Only the mobile is restored; the password field always starts empty.
		number.setText(LoginInterceptor.getUser(this));
		myProgressDialog = new MyProgressDialog(this, getString(R.string.loading));
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
	}

	private void login() {
		final String mobile = number.getText().toString().trim();
		// The password is not trimmed, unlike the mobile, so leading or trailing spaces are sent
		// as typed.
		final String pwd = password.getText().toString();
		// The mobile is checked first, so with both fields empty only the mobile toast appears.
		if (mobile.length() == 0) {
			Toast.makeText(this, R.string.login_no_mobile, Toast.LENGTH_SHORT).show();
			return;
		}
		if (pwd.length() == 0) {
			Toast.makeText(this, R.string.login_no_pass, Toast.LENGTH_SHORT).show();
			return;
		}
		Constants.netWork(UrlControlUtil.getInstance(this).getMemberUrl(), new NetTaskResultInterface() {
			@Override
			public void netTaskResultInterface(BaseEntity entity) {
				myProgressDialog.closeProgressDialog();
				// Success needs a LoginResult whose result is exactly "yes"; a null entity skips
				// to the failure branch.
				if (entity instanceof LoginResult && "yes".equals(entity.getResult())) {
					// These static fields hold the login state in memory for the rest of the
					// process, whether or not the user is also saved to storage.
					Constants.isLogIn = true;
					Constants.mobileNumber = mobile;
					Constants.password = pwd;
					if (remember.isChecked()) {
						LoginInterceptor.saveUser(LoginActivity.this, mobile, pwd, mobile, true);
					}
					// The broadcast goes out before finish, so receivers learn of the login while
					// this screen is still closing.
					sendBroadcast(new Intent(BaseActivity.LOGIN_BROADCAST));
					Toast.makeText(LoginActivity.this, R.string.login_success, Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
				} else {
					// A null entity or an empty message falls back to the generic login_false
					// text.
					String msg = entity == null ? null : entity.getMsg();
					Toast.makeText(LoginActivity.this, msg == null || msg.length() == 0 ? getString(R.string.login_false) : msg,
							Toast.LENGTH_SHORT).show();
				}
			}
		}, new LoginParse(mobile, pwd), myProgressDialog, this);
	}
}
