/*
 * Tests the base screen layer: the login tip dialog, auto login from a saved user, and BaseView's
 * handling of a network error. After a network error the app asks the server for its addresses
 * again, and it retries the page only when those addresses changed. Each test ends by clearing the
 * static login fields so later tests start logged out.
 */
package com.zalrorix.portals_package3399;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.zalrorix.android.interceptor.LoginInterceptor;
import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.parse.UrlBean;
import com.zalrorix.portals_package3399.utils.UrlControlUtil;
import com.zalrorix.portals_package3399.views.BaseActivity;
import com.zalrorix.portals_package3399.views.BaseView;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Data;
import stubserver.StubServer;

/** Base layer: the login tip, auto login, asking the addresses again after a network error. */
public class BaseTest extends AppTestBase {

	@After
	public void logout() {
		Constants.isLogIn = false;
		Constants.mobileNumber = "";
		Constants.password = "";
	}

	private static BaseActivity base() {
		return Robolectric.buildActivity(BaseActivity.class).setup().get();
	}

	/**
	 * True when any intent sent to the application carried the login broadcast action.
	 */
	static boolean loginBroadcast() {
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (BaseActivity.LOGIN_BROADCAST.equals(i.getAction())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void loginTipLeadsToTheDialog() {
		base().showLoginTipDialog();
		AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
		tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the login dialog appear before it is checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.login_number));
	}

	@Test
	public void autoLoginOnlyWithARememberedUser() {
		BaseActivity act = base();
		// With no saved user, autoLogin refuses at once; after saveUser it starts a login that
		// finishes on another thread, hence the wait.
		assertFalse(act.autoLogin());
		LoginInterceptor.saveUser(act, "13800000000", "123456", "13800000000", true);
		assertTrue(act.autoLogin());
		waitFor(() -> Constants.isLogIn && loginBroadcast());
		// The server's last login request carried the saved mobile.
		assertEquals("13800000000", StubServer.last("login").get("mobile"));
	}

	/** A page whose request failed. */
	static class FailedPage extends BaseView {
		int retries = 0;

		void fail(Activity act) {
			// Gives the test access to the protected network error handler.
			netErrorMethod(act);
		}

		@Override
		protected void getUrlSucBack() {
			// Counts each time BaseView reports new addresses.
			retries++;
		}
	}

	@Test
	public void netErrorAsksAddressesAgainAndRetriesOnlyWhenTheyChanged() throws Exception {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		UrlControlUtil u = UrlControlUtil.getInstance(act);
		Map<String, String> app = Data.rows("app").get(0);
		FailedPage page = new FailedPage();
		try {
			// Changing the server's app address makes the addresses differ from the app's, so
			// exactly one retry should follow.
			app.put("app_url", "http://localhost:18080");
			page.fail(act);
			waitFor(() -> page.retries == 1);
			assertEquals("app3399", StubServer.last("getUrl").get("app_id"));
			assertEquals("http://localhost:18080/portal", u.getMainUrl());
			assertEquals("localhost", u.getMainUrlDomainName());
			// On the second failure the addresses are the same. The test waits until the server
			// saw a new request, gives any callback time to arrive, and then checks that no retry
			// happened.
			int asked = StubServer.requests().size();
			page.fail(act);
			waitFor(() -> StubServer.requests().size() > asked);
			Thread.sleep(300);
			shadowOf(android.os.Looper.getMainLooper()).idle();
			assertEquals(1, page.retries);
		} finally {
			// Restores the server data and the app's addresses so later tests use the normal
			// server.
			app.remove("app_url");
			UrlBean back = new UrlBean();
			back.setAppUrl(StubServer.BASE);
			u.setUrls(back);
		}
		assertEquals(StubServer.BASE + "/portal", u.getMainUrl());
	}
}
