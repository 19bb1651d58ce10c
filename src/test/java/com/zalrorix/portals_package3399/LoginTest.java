/*
 * Drives the login, More menu and message screens under Robolectric against the stub server. Each
 * test checks what the screens show and also the global login state they leave behind. Every test
 * starts from the logged-out Constants state that loggedOut sets. Most tests reach the More menu
 * through more(), which builds MoreActivity from the Intent the shell recorded. started consumes
 * one recorded launch per call, so its calls must follow the order in which a screen launched its
 * activities. The inbox tests wait for the seed messages to reach the local database before
 * building MessageBrowser.
 */
package com.zalrorix.portals_package3399;

import static com.zalrorix.portals_package3399.ShellTest.app;
import static com.zalrorix.portals_package3399.ShellTest.lastAlert;
import static com.zalrorix.portals_package3399.ShellTest.main;
import static com.zalrorix.portals_package3399.ShellTest.ok;
import static com.zalrorix.portals_package3399.ShellTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrorix.android.interceptor.LoginInterceptor;
import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.messbase.MessageBrowser;
import com.zalrorix.portals_package3399.messbase.MessageBrowserInfo;
import com.zalrorix.portals_package3399.messbase.message.DatabaseManager;
import com.zalrorix.portals_package3399.messbase.message.contact.MessageInfo;
import com.zalrorix.portals_package3399.views.BaseActivity;
import com.zalrorix.portals_package3399.views.guide.GuideActivity;
import com.zalrorix.portals_package3399.views.sonviews.AboutActivity;
import com.zalrorix.portals_package3399.views.sonviews.LoginActivity;
import com.zalrorix.portals_package3399.views.sonviews.MoreActivity;
import com.zalrorix.portals_package3399.views.sonviews.MoreSunActivity;
import com.zalrorix.portals_package3399.views.sonviews.MyAllCommentActivity;
import com.zalrorix.portals_package3399.views.sonviews.YelloPageActivity;
import com.zalrorix.portals_package3399.views.sonviews.YelloPageActivitySon;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import stubserver.Data;
import stubserver.StubServer;

/** Login screen, auto login, More menu, messages, official site. */
public class LoginTest extends AppTestBase {

	/**
	 * Constants holds static login fields shared by every test in the JVM, so resetting them here
	 * keeps one test's login from reaching the next.
	 */
	@Before
	public void loggedOut() {
		Constants.isLogIn = false;
		Constants.mobileNumber = "";
		Constants.password = "";
	}

	/** The More menu as the "more" tab opens it. */
	private static MoreActivity more() {
		PortalsActivity a = main();
		// Robolectric does not run the started activity; the click only records its Intent, which
		// is then passed to buildActivity so the menu gets the same extras the shell sent.
		tab(a, "9").performClick();
		return Robolectric.buildActivity(MoreActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
	}

	/**
	 * Takes the next recorded launch from the activity's shadow and checks its target class, so
	 * two calls in a row check two successive launches; if nothing was started, the Intent is null
	 * and the call fails with a NullPointerException rather than an assertion message.
	 */
	private static Intent started(Activity a, Class<?> cls) {
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), it.getComponent().getClassName());
		return it;
	}

	@Test
	public void loginScreenRefusesEmptyAndWrongThenLogsInAndTheCallerGoesOn() {
		MoreActivity m = more();
		// With no user logged in, the comment row starts LoginActivity for a result instead of the
		// target screen; receiveResult at the end finds the request code again through this same
		// Intent.
		m.findViewById(R.id.comment).performClick();
		ShadowActivity.IntentForResult forResult = shadowOf(m).getNextStartedActivityForResult();
		assertEquals(12, forResult.requestCode);
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class, forResult.intent).setup().get();
		EditText number = (EditText) l.findViewById(R.id.login_number);
		EditText password = (EditText) l.findViewById(R.id.login_password);
		// The first click has both fields empty and must be refused at once with the enter-number
		// toast.
		l.findViewById(R.id.login_btn).performClick();
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		number.setText("13800000000");
		password.setText("654321");
		// The wrong password needs a server reply, so the toast is waited for rather than checked
		// at once, and the login flag must stay false after the refusal.
		l.findViewById(R.id.login_btn).performClick();
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(Constants.isLogIn);
		password.setText("123456");
		l.findViewById(R.id.login_btn).performClick();
		// Success shows up as the login screen finishing itself; by then the static fields, the
		// interceptor's remembered user and a LOGIN_BROADCAST broadcast must all be in place.
		waitFor(() -> l.isFinishing());
		assertTrue(Constants.isLogIn);
		assertEquals("13800000000", Constants.mobileNumber);
		assertEquals("13800000000", LoginInterceptor.getUser(app()));
		assertTrue(shadowOf(app()).getBroadcastIntents().stream().anyMatch(i -> BaseActivity.LOGIN_BROADCAST.equals(i.getAction())));
		// Returning RESULT_OK to the menu makes it go on to the screen the comment row asked for,
		// MyAllCommentActivity.
		shadowOf(m).receiveResult(forResult.intent, Activity.RESULT_OK, null);
		started(m, MyAllCommentActivity.class);
	}

	@Test
	public void autoLoginEndsTheSplashWhenTheLoginBroadcastComes() {
		// A remembered user plus the first-run preference set to true makes the launcher log in
		// during the splash; the tab view appearing marks the end of the splash, and the message
		// view must then be visible.
		LoginInterceptor.saveUser(app(), "13800000000", "123456", "13800000000", true);
		app().getSharedPreferences("isFristRun", 0).edit().putBoolean("first", true).commit();
		PortalsActivity a = ShellTest.launch();
		waitFor(() -> a.findViewById(R.id.tabview) != null);
		assertTrue(Constants.isLogIn);
		assertEquals(View.VISIBLE, a.findViewById(R.id.message).getVisibility());
	}

	@Test
	public void moreMenuOpensTheOtherSectionsAboutGuideShareAndClearsTheCache() {
		MoreActivity m = more();
		ViewGroup rows = (ViewGroup) m.findViewById(R.id.listlayout);
		// The list layout holds four rows. Rows are then found by plain integer ids instead of
		// R.id constants, so the menu sets those ids at run time. Ids 6 and 4 both open
		// MoreSunActivity, each with its own title.
		assertEquals(4, rows.getChildCount());
		m.findViewById(6).performClick();
		Intent sun = started(m, MoreSunActivity.class);
		MoreSunActivity s = Robolectric.buildActivity(MoreSunActivity.class, sun).setup().get();
		assertEquals("产品名录", ((TextView) s.findViewById(R.id.titlestr)).getText().toString());
		// The opened section shows exactly one child in its content layout.
		assertEquals(1, ((ViewGroup) s.findViewById(R.id.contentlayout)).getChildCount());
		m.findViewById(4).performClick();
		s = Robolectric.buildActivity(MoreSunActivity.class, started(m, MoreSunActivity.class)).setup().get();
		assertEquals("展会信息", ((TextView) s.findViewById(R.id.titlestr)).getText().toString());
		m.findViewById(R.id.about).performClick();
		started(m, AboutActivity.class);
		m.findViewById(R.id.guide).performClick();
		started(m, GuideActivity.class);
		m.findViewById(R.id.share_this_app).performClick();
		// Share starts a chooser, and the shared text sits in the wrapped EXTRA_INTENT; that text
		// must contain the stub's download address.
		Intent share = shadowOf(m).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("http://127.0.0.1:18080/download/portal3399.apk"));
		// a message's picture, kept where the message screens keep it, goes too
		Robolectric.buildActivity(MessageBrowserInfo.class, new Intent(app(), MessageBrowserInfo.class)
				.putExtra("content", "通知").putExtra("picurl", StubServer.BASE + "/img/notice.png")).setup();
		// This folder is the external-storage path built from two string resources, the same place
		// MessageBrowserInfo saves the message picture. Waiting until it holds a file gives the
		// cache clear something to delete.
		File pictures = new File(Environment.getExternalStorageDirectory(),
				app().getString(R.string.portalphoto) + "/" + app().getString(R.string.messagebig));
		waitFor(() -> pictures.list() != null && pictures.list().length > 0);
		// The clear must show its toast right away and leave the folder in place but empty: list()
		// gives zero entries rather than null.
		m.findViewById(R.id.clear_cache).performClick();
		assertEquals("已清除缓存", ShadowToast.getTextOfLatestToast());
		assertEquals(0, pictures.list().length);
	}

	@Test
	public void checkForUpdateOffersTheNewerBuildOrSaysItIsTheLatest() {
		MoreActivity m = more();
		m.findViewById(R.id.upgrade).performClick();
		// The update check replies in the background. The alert appears once the version reply
		// arrives, and confirming it starts an Intent whose data string is the download address.
		waitFor(() -> lastAlert() != null);
		ok(lastAlert());
		assertEquals("http://127.0.0.1:18080/download/portal3399.apk", shadowOf(m).getNextStartedActivity().getDataString());
		// Setting the stub's stored version code to 1 makes the same check answer with the
		// latest-version toast; the finally block puts 2 back so later tests still see an update.
		Map<String, String> v = Data.find("version", "appid", "app3399").get(0);
		v.put("code", "1");
		try {
			m.findViewById(R.id.upgrade).performClick();
			waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			v.put("code", "2");
		}
	}

	@Test
	public void logoutClearsTheStateAndTheRememberedUserThenTheRowLogsIn() {
		// The user starts logged in both in Constants and in the interceptor's store, so logout
		// has to clear both.
		Constants.isLogIn = true;
		Constants.mobileNumber = "13800000000";
		LoginInterceptor.saveUser(app(), "13800000000", "123456", "13800000000", true);
		MoreActivity m = more();
		m.findViewById(R.id.logoutlayout).performClick();
		// Confirming the alert logs out at once. The row's label then reads as login/register, and
		// clicking the row again starts LoginActivity.
		ok(lastAlert());
		assertFalse(Constants.isLogIn);
		assertEquals("", Constants.mobileNumber);
		assertEquals("", LoginInterceptor.getUser(app()));
		assertEquals("登录/注册", ((TextView) m.findViewById(R.id.logout)).getText().toString());
		m.findViewById(R.id.logoutlayout).performClick();
		started(m, LoginActivity.class);
	}

	@Test
	public void officialSiteLoadsTheChannelsAddressAndClosingTheAdHidesItsLabel() {
		MoreActivity m = more();
		// Row id 7 opens a web section whose WebView must load the site address from the stub. The
		// bottom bar stays visible until the banner's close button hides both the banner and the
		// bar.
		m.findViewById(7).performClick();
		MoreSunActivity s = Robolectric.buildActivity(MoreSunActivity.class, started(m, MoreSunActivity.class)).setup().get();
		WebView web = (WebView) s.findViewById(R.id.wv);
		assertEquals("http://127.0.0.1:18080/site/index.html", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, s.findViewById(R.id.bottom).getVisibility());
		s.findViewById(R.id.bannerclose).performClick();
		assertEquals(View.GONE, s.findViewById(R.id.bannerlayout).getVisibility());
		assertEquals(View.GONE, s.findViewById(R.id.bottom).getVisibility());
	}

	/** The inbox after the push service delivered the seed messages. */
	private static MessageBrowser inbox() {
		PortalsActivity a = main();
		DatabaseManager db = new DatabaseManager(a);
		// The database is read directly until all three seed messages are stored, so
		// MessageBrowser is built only after them and its lists do not depend on timing.
		waitFor(() -> db.getListMsg(0, 0).size() == 3);
		return Robolectric.buildActivity(MessageBrowser.class).setup().get();
	}

	private static View row(ListView list, int i) {
		// Asks the adapter for a freshly built row instead of a laid-out child, so the result does
		// not depend on which rows the ListView has laid out.
		return list.getAdapter().getView(i, null, list);
	}

	@Test
	public void inboxListsNoticesAndOpensOneWithTextAndPicture() {
		MessageBrowser b = inbox();
		ListView notices = (ListView) b.findViewById(R.id.list_view);
		// Two of the three seed messages are notices; row 1 is the one whose text is compared
		// below.
		assertEquals(2, notices.getAdapter().getCount());
		View first = row(notices, 1);
		assertEquals("春季机械博览会4月开幕，会员企业可免费参展。", ((TextView) first.findViewById(R.id.content)).getText().toString());
		notices.performItemClick(first, 1, 1);
		MessageBrowserInfo info = Robolectric.buildActivity(MessageBrowserInfo.class, started(b, MessageBrowserInfo.class)).setup().get();
		assertEquals("春季机械博览会4月开幕，会员企业可免费参展。", ((TextView) info.findViewById(R.id.text)).getText().toString());
		// The picture loads in the background, so the test waits for the ImageView to get a
		// drawable.
		waitFor(() -> ((ImageView) info.findViewById(R.id.img)).getDrawable() != null);
	}

	@Test
	public void subscriptionMessageOpensTheCompany() {
		MessageBrowser b = inbox();
		((ViewGroup) b.findViewById(R.id.news_section)).getChildAt(1).performClick();
		// The second child of the section bar switches to the subscription list, which must then
		// be visible.
		ListView subs = (ListView) b.findViewById(R.id.subscription_list_view);
		assertEquals(View.VISIBLE, subs.getVisibility());
		View row = row(subs, 0);
		assertEquals("您订阅的华信机械制造有限公司发布了新产品", ((TextView) row.findViewById(R.id.content)).getText().toString());
		subs.performItemClick(row, 0, 0);
		// The company screen is launched only after the click has done its work, so the test waits
		// for the launch and checks it carries enterpriseId 1.
		waitFor(() -> shadowOf(b).peekNextStartedActivity() != null);
		assertEquals("1", started(b, YelloPageActivitySon.class).getStringExtra("enterpriseId"));
		// The row's tag holds its MessageInfo. Opening MessageBrowserInfo with that content and
		// picture address loads the subscription page in the WebView.
		MessageInfo m = (MessageInfo) row.getTag();
		Intent it = new Intent(app(), MessageBrowserInfo.class).putExtra("content", m.getContent()).putExtra("picurl", m.getImgUrl());
		MessageBrowserInfo info = Robolectric.buildActivity(MessageBrowserInfo.class, it).setup().get();
		WebView web = (WebView) info.findViewById(R.id.webView);
		assertEquals("http://127.0.0.1:18080/subscription/page?id=1&terminal=android", shadowOf(web).getLastLoadedUrl());
		// A company link in that page is caught by the WebViewClient and must open
		// YelloPageActivity with the company's introduction as a serializable extra.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:18080/subscription/company?enterpriseId=1&terminal=android");
		waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
		assertNotNull(started(info, YelloPageActivity.class).getSerializableExtra("enterpriseIntro"));
		// a link whose "&" comes before any "=" carries no company id: it opens nothing
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:18080/subscription/list?all&page=2");
		// Idling the main looper runs anything the interception posted, so the null check proves
		// nothing was launched, not merely that nothing was launched yet.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(info).peekNextStartedActivity());
	}

	@Test
	public void longPressDeletesOneMessageAndTheMenuDeletesAllOfTheTab() {
		MessageBrowser b = inbox();
		DatabaseManager db = new DatabaseManager(b);
		ListView notices = (ListView) b.findViewById(R.id.list_view);
		View row = row(notices, 0);
		// the long press is consumed, so no click opens the message behind the dialog
		assertTrue(notices.getOnItemLongClickListener().onItemLongClick(notices, row, 0, 0));
		// Confirming removes only the pressed message: the database drops from three to two, and
		// the notice list from two to one.
		ok(lastAlert());
		assertEquals(2, db.getListMsg(0, 0).size());
		assertEquals(1, notices.getAdapter().getCount());
		((ViewGroup) b.findViewById(R.id.news_section)).getChildAt(1).performClick();
		// With the subscription tab selected, the menu handler is called with a null item and
		// deletes that tab's messages. One message is left, and its content must lack ">>>".
		b.onOptionsItemSelected(null);
		assertEquals(1, db.getListMsg(0, 0).size());
		assertFalse(db.getListMsg(0, 0).get(0).getContent().contains(">>>"));
	}
}
