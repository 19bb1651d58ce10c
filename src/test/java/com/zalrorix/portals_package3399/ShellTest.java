/*
 * Drives PortalsActivity through Robolectric against StubServer and checks the app shell: the
 * guide and splash on first and second start, the channel tabs and their pages, the top bar's
 * login, search and message buttons, the statistics request, the ad banner, push messages and the
 * exit dialog. Most tests begin with main(), which marks the first run as done, launches from the
 * launcher Intent and advances the main looper three seconds past the splash. Server traffic is
 * checked by taking StubServer.requests().size() before an action and filtering later requests by
 * mode with since(). Login state lives in static Constants fields, which the @Before method
 * resets.
 */
package com.zalrorix.portals_package3399;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrorix.ad.net.adshow.Model_ADList_Item;
import com.zalrorix.android.interceptor.LoginInterceptor;
import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.entity.channel.ChannelList;
import com.zalrorix.portals_package3399.messbase.MessageBrowser;
import com.zalrorix.portals_package3399.messbase.MessageManager;
import com.zalrorix.portals_package3399.messbase.message.DatabaseManager;
import com.zalrorix.portals_package3399.messbase.message.contact.MessageInfo;
import com.zalrorix.portals_package3399.views.sonviews.MoreActivity;
import com.zalrorix.portals_package3399.views.sonviews.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The app starts from the launcher and its shell (tabs, top bar, ads, push, statistics, exit) works. */
public class ShellTest extends AppTestBase {

	@Before
	public void loggedOut() {
		// Constants are static and outlive each activity, so every test starts logged out whatever
		// an earlier test in the same JVM left behind.
		Constants.isLogIn = false;
		Constants.mobileNumber = "";
		Constants.password = "";
	}

	static Application app() {
		// Robolectric's application for the current test; it supplies the prefs, the package
		// manager and the registered receivers used below.
		return RuntimeEnvironment.getApplication();
	}

	static PortalsActivity launch() {
		// The launcher Intent is resolved from the manifest, so the activity starts with the
		// action and category a real launch carries; setup() then takes it through create, start
		// and resume and makes it visible.
		Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		return Robolectric.buildActivity(PortalsActivity.class, launcher).setup().get();
	}

	/** The main screen as a second start shows it: no guide, past the splash. */
	static PortalsActivity main() {
		// Storing first=true in the isFristRun prefs before launching gives the state a second
		// start finds, in which the guide pager is absent; commit() writes synchronously so the
		// activity reads the flag at once.
		app().getSharedPreferences("isFristRun", 0).edit().putBoolean("first", true).commit();
		PortalsActivity a = launch();
		// Three seconds of looper time carry the splash over to the tabbed main screen, the same
		// step the first-start test relies on.
		idle(3);
		return a;
	}

	static void idle(int seconds) {
		// Advances the paused main looper's clock, running every task posted with a delay that
		// falls due within that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** Requests of this mode the server got after the first n requests. */
	static List<StubServer.Req> since(int n, String mode) {
		List<StubServer.Req> out = new ArrayList<StubServer.Req>();
		List<StubServer.Req> all = StubServer.requests();
		// subList(n, size) drops requests made before the caller's snapshot; n must not exceed the
		// current count or subList throws. Example: 5 requests before, then two portal1.2 and one
		// login, so since(5, "portal1.2") returns the two.
		for (StubServer.Req q : all.subList(n, all.size())) {
			if (mode.equals(q.mode())) {
				out.add(q);
			}
		}
		return out;
	}

	static View tab(PortalsActivity a, String sectionId) {
		// Tabs are found by their tag, the section id, inside the tabview row; the result is null
		// when no tab carries that tag.
		return a.findViewById(R.id.tabview).findViewWithTag(sectionId);
	}

	/** The question dialog on top (not a loading dialog). */
	static AlertDialog lastAlert() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Scans newest first and skips ProgressDialog, which is itself an AlertDialog, and
		// dismissed dialogs, so a loading spinner shown after the question doesn't hide it; null
		// when none is showing.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog) && shown.get(i).isShowing()) {
				return (AlertDialog) shown.get(i);
			}
		}
		return null;
	}

	/** Presses the dialog's positive button; its listener runs from the main looper. */
	static void ok(AlertDialog d) {
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The click posts the dialog's handler message, so idling runs the listener before the
		// caller checks its effect.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void firstStartShowsGuideThenSplashThenMain_secondStartSkipsGuide() {
		// With fresh prefs the guide pager shows first; jumping to page 3 brings up its start
		// button.
		PortalsActivity a = launch();
		((ViewPager) a.findViewById(R.id.ScrollLayout)).setCurrentItem(3);
		View start = a.findViewById(R.id.startBtn);
		assertEquals(View.VISIBLE, start.getVisibility());
		// Pressing start swaps in the splash with its progress bar, and three seconds later the
		// tabbed main screen appears.
		start.performClick();
		assertNotNull(a.findViewById(R.id.progressBar1));
		idle(3);
		assertNotNull(a.findViewById(R.id.tabview));
		// A second launch in the same test reads the first-run flag the first one stored, so it
		// opens straight on the splash.
		PortalsActivity b = launch();
		assertNull(b.findViewById(R.id.ScrollLayout));
		assertNotNull(b.findViewById(R.id.progressBar1));
	}

	@Test
	public void mainScreenShowsTitleFourChannelTabsAndMoreAndLoadsTheNewsPage() {
		// The snapshot is taken before launch so since() also counts requests sent during startup.
		int n = StubServer.requests().size();
		final PortalsActivity a = main();
		assertEquals("行业门户", ((TextView) a.findViewById(R.id.appname)).getText().toString());
		ViewGroup tabs = (ViewGroup) a.findViewById(R.id.tabview);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (tabs.getChildAt(i) instanceof TextView) {
				names.append(((TextView) tabs.getChildAt(i)).getText()).append(' ');
			}
		}
		// Only TextView children are collected, so other views in the tab row are ignored; the
		// trailing space comes from the append after each name.
		assertEquals("行业资讯 企业黄页 供求商机 商友圈 更多内容 ", names.toString());
		// The first page loads section 1 by itself, without any tab click.
		waitFor(() -> !since(n, "portal1.2").isEmpty());
		assertEquals("1", since(n, "portal1.2").get(0).get("section_id"));
		// The content container holds exactly one page at a time.
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.view)).getChildCount());
	}

	@Test
	public void eachTabShowsItsSectionAndMoreOpensTheMenu() {
		PortalsActivity a = main();
		// a second main screen, once gone, keeps neither a's page container nor its login receiver
		long logins = logins();
		// Built from a's own Intent so it takes the same start path; three seconds move it past
		// the splash before destroy().
		ActivityController<PortalsActivity> b = Robolectric.buildActivity(PortalsActivity.class, a.getIntent()).setup();
		idle(3);
		b.destroy();
		// Equal counts mean destroying b unregistered the login receiver it had registered, while
		// a's stays.
		assertEquals(logins, logins());
		ViewGroup content = (ViewGroup) a.findViewById(R.id.view);
		View news = content.getChildAt(0);
		// Sections 2 and 3 each replace the page; the request may come under either portal mode,
		// so the wait accepts both.
		for (String section : new String[] { "2", "3" }) {
			int n = StubServer.requests().size();
			tab(a, section).performClick();
			waitFor(() -> !since(n, "portal1.2").isEmpty() || !since(n, "portal1.3").isEmpty());
			assertEquals(1, content.getChildCount());
			assertTrue(content.getChildAt(0) != news);
		}
		tab(a, "1").performClick();
		// Returning to section 1 puts back the very view object shown at the start, so that page
		// is reused, not rebuilt.
		assertTrue(content.getChildAt(0) == news);
		// Tag 9 is the More tab: instead of a page it starts MoreActivity with a channel list
		// holding eight entries.
		tab(a, "9").performClick();
		Intent more = shadowOf(a).getNextStartedActivity();
		assertEquals(MoreActivity.class.getName(), more.getComponent().getClassName());
		assertEquals(8, ((ChannelList) more.getSerializableExtra("mChannelList")).getChannelVec().size());
	}

	private static long logins() {
		// Counts receivers on the application for the login broadcast action; callers compare
		// counts before and after, not an absolute number.
		return shadowOf(app()).getRegisteredReceivers().stream().filter(w -> w.getIntentFilter().hasAction("cn.com.dns.login.broadcast")).count();
	}

	private static void login(AlertDialog d, String mobile, String password) {
		((EditText) d.findViewById(R.id.login_number)).setText(mobile);
		((EditText) d.findViewById(R.id.login_password)).setText(password);
		// Validation and the login request start from this click, after both fields are filled.
		d.findViewById(R.id.login_btn).performClick();
	}

	@Test
	public void topBarLogsInOpensSearchAndMessages() {
		PortalsActivity a = main();
		a.findViewById(R.id.logoin).performClick();
		// The login button opens an AlertDialog holding the form.
		AlertDialog d = lastAlert();
		int n = StubServer.requests().size();
		// An empty number, then an empty password, are each refused with a toast before any
		// request is made, as the empty since(n, "login") confirms.
		login(d, "", "123456");
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		login(d, "13800000000", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		assertTrue(since(n, "login").isEmpty());
		// A wrong password does reach StubServer, whose error shows as a toast; the app stays
		// logged out, sends no login broadcast and keeps the dialog open for another try.
		login(d, "13800000000", "000000");
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(Constants.isLogIn);
		assertFalse(BaseTest.loginBroadcast());
		assertTrue(d.isShowing());
		login(d, "13800000000", "123456");
		// On success the Constants are set, the broadcast goes out, the dialog closes and the top
		// bar swaps the login button for the message button.
		waitFor(() -> Constants.isLogIn);
		assertEquals("123456", StubServer.last("login").get("password"));
		assertEquals("13800000000", Constants.mobileNumber);
		assertTrue(BaseTest.loginBroadcast());
		assertFalse(d.isShowing());
		assertEquals("13800000000", LoginInterceptor.getUser(a));
		assertEquals(View.VISIBLE, a.findViewById(R.id.message).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.logoin).getVisibility());
		a.findViewById(R.id.search).performClick();
		Intent search = shadowOf(a).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		// Search carries the current channel, which is section 1 since no tab was pressed.
		assertEquals("1", search.getStringExtra("channel"));
		a.findViewById(R.id.message).performClick();
		assertEquals(MessageBrowser.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void onlineStatisticsSendsPhoneModelAndOs() {
		int n = StubServer.requests().size();
		main();
		// Statistics are sent at startup with no user action; the request carries the model and OS
		// release from Build and the portal id.
		waitFor(() -> !since(n, "portal2.8").isEmpty());
		StubServer.Req q = since(n, "portal2.8").get(0);
		assertEquals(Build.MODEL, q.get("mobile_model"));
		assertEquals(Build.VERSION.RELEASE, q.get("mobile_os"));
		assertEquals("3399", q.get("portal_id"));
	}

	@Test
	public void adBannerShowsTheListedAdsInTurnAndClosing_hidesIt() {
		PortalsActivity a = main();
		View bannerLayout = a.findViewById(R.id.bannerlayout);
		assertEquals(View.VISIBLE, bannerLayout.getVisibility());
		ViewGroup banner = (ViewGroup) a.findViewById(R.id.banner);
		// The banner fills in only after the ad list and the image download, so the wait needs
		// both the first view and its drawable.
		waitFor(() -> ads(banner).size() == 1 && ((ImageView) ads(banner).get(0)).getDrawable() != null);
		// Each ad view's tag is its list item, which gives the image URL to compare.
		assertEquals("http://127.0.0.1:18080/img/ad_spring_fair.png", ((Model_ADList_Item) ads(banner).get(0).getTag()).getAdImgUrl());
		// Clicking an ad starts an Intent whose data is the ad's link.
		ads(banner).get(0).performClick();
		assertEquals("http://127.0.0.1:18080/site/fair.html", shadowOf(a).getNextStartedActivity().getDataString());
		// The second ad appears only when the banner turns over, so the loop keeps calling waitFor
		// until two are present, giving up after 20 seconds of wall time.
		long end = System.currentTimeMillis() + 20000;
		while (ads(banner).size() < 2 && System.currentTimeMillis() < end) {
			waitFor(() -> true);
		}
		assertEquals("http://127.0.0.1:18080/img/ad_huaxin.png", ((Model_ADList_Item) ads(banner).get(1).getTag()).getAdImgUrl());
		// Closing hides the whole banner layout and clears the static news-ad flag.
		a.findViewById(R.id.bannerclose).performClick();
		assertEquals(View.GONE, bannerLayout.getVisibility());
		assertFalse(Constants.isShowAD_News);
	}

	/** The ad pictures shown so far in the banner, oldest first. */
	private static List<View> ads(ViewGroup banner) {
		// The banner's first child holds one layer per ad shown so far, each wrapping the picture
		// as its own first child; an empty banner yields an empty list.
		List<View> out = new ArrayList<View>();
		if (banner.getChildCount() > 0) {
			ViewGroup layers = (ViewGroup) banner.getChildAt(0);
			for (int i = 0; i < layers.getChildCount(); i++) {
				out.add(((ViewGroup) layers.getChildAt(i)).getChildAt(0));
			}
		}
		return out;
	}

	@Test
	public void pushServiceDeliversTheMessagesWhichAreStoredAndCounted() {
		// MessageManager.messages is static, so it is emptied first or messages from earlier tests
		// would raise the count above three.
		MessageManager.messages.clear();
		PortalsActivity a = main();
		final DatabaseManager db = new DatabaseManager(a);
		// Delivery is asynchronous, so the test waits until the database holds three messages
		// before checking their content, the in-memory list and the badge.
		waitFor(() -> db.getListMsg(0, 0).size() == 3);
		List<String> contents = new ArrayList<String>();
		for (MessageInfo m : db.getListMsg(0, 0)) {
			contents.add(m.getContent());
		}
		assertTrue(contents.contains("平台将于本周六凌晨进行系统维护。"));
		assertEquals(3, MessageManager.messages.size());
		assertEquals("3", ((TextView) a.findViewById(R.id.msgNum)).getText().toString());
	}

	@Test
	public void backAsksToExitAndYesEndsTheApp() {
		PortalsActivity a = main();
		// Only the down event is dispatched, and the exit question is already shown after it.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog d = lastAlert();
		assertTrue(shadowOf(d).getTitle().toString().startsWith("确定退出"));
		ok(d);
		// Confirming kills the app's own process, which ShadowProcess records instead of ending
		// the JVM.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
