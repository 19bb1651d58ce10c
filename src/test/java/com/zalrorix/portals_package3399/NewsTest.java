/*
 * Exercises the news channel, from the list to the detail screen and the collections, under
 * Robolectric. Screens are built straight from Intents, and checks cover both the views and the
 * requests the stub server recorded. newsTab builds the channel screen and waits for its first
 * page. news() looks up a row there by id, and detail() opens NewsDetail with that item, so most
 * detail tests first pay for a list load. ok, text, detail, links, js and pictures are static and
 * package-visible, so other tests in the package can reuse the same dialog, text, link and
 * JavaScript hook checks.
 */
package com.zalrorix.portals_package3399;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrorix.framework.db.DbProvider;
import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.entity.channel.ChannelList;
import com.zalrorix.portals_package3399.entity.industrynews.InformationItem;
import com.zalrorix.portals_package3399.parse.UrlBean;
import com.zalrorix.portals_package3399.parse.channel.ChannelParse;
import com.zalrorix.portals_package3399.utils.UrlControlUtil;
import com.zalrorix.portals_package3399.views.sonviews.CollectionDetail;
import com.zalrorix.portals_package3399.views.sonviews.MoreSunActivity;
import com.zalrorix.portals_package3399.views.sonviews.NewsDetail;
import com.zalrorix.portals_package3399.views.sonviews.SpecialActivity;
import com.zalrorix.portals_package3399.views.sonviews.VideoActivity;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** News tab, special topics, news detail, comments, favourites, share, images, video, my collections. */
public class NewsTest extends AppTestBase {

	/**
	 * The login fields are static and shared across tests; clearing them keeps the comment and
	 * collect tests from seeing a user left behind by another test.
	 */
	@Before
	public void loggedOut() {
		Constants.isLogIn = false;
		Constants.mobileNumber = "";
	}

	/** Confirms the latest alert dialog. */
	static void ok() {
		// The button's listener and the dialog's dismissal go through the main looper, so idling
		// it lets callers assert straight after ok().
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The news list of the news tab (MoreActivity's row 1 opens it in MoreSunActivity), once loaded. */
	private static ListView newsTab(Activity[] out) {
		// Extra id 1 opens the news channel directly. The wait needs both the list view and more
		// than one row, since both appear only after the background load.
		Activity a = Robolectric.buildActivity(MoreSunActivity.class, new Intent().putExtra("id", 1)).setup().get();
		// The activity goes back through out[0] because the method returns the list, but callers
		// also need the activity for its tabs and launches.
		out[0] = a;
		waitFor(() -> a.findViewById(R.id.listview) != null && rows((ListView) a.findViewById(R.id.listview)).getCount() > 1);
		return (ListView) a.findViewById(R.id.listview);
	}

	private static InformationItem item(ListView list, int i) {
		return (InformationItem) rows(list).getItem(i);
	}

	static Activity detail(InformationItem n) {
		return Robolectric.buildActivity(NewsDetail.class, new Intent().putExtra("news", n)).setup().get();
	}

	private static InformationItem news(String id) throws Exception {
		Activity[] a = new Activity[1];
		ListView list = newsTab(a);
		// Only the first page loaded by a fresh news tab is searched, so an id not on that page
		// ends in the AssertionError below. Each call builds a new activity and sends a new list
		// request.
		for (int i = 0; i < rows(list).getCount(); i++) {
			if (item(list, i).getId().equals(id)) {
				return item(list, i);
			}
		}
		throw new AssertionError("no news " + id);
	}

	@Test
	public void newsTabShowsTabsBannerAndRowsWithThumbnails() {
		Activity[] a = new Activity[1];
		ListView list = newsTab(a);
		// The list request must ask for section 1 and twenty items.
		StubServer.Req q = StubServer.last("portal1.2");
		assertEquals("1", q.get("section_id"));
		assertEquals("20", q.get("count"));
		LinearLayout tabs = (LinearLayout) a[0].findViewById(R.id.news_section);
		assertEquals(4, tabs.getChildCount());
		assertEquals("全部", ((TextView) tabs.getChildAt(0)).getText().toString());
		// The banner is the list's first child, a ViewPager with two pages; idling the looper for
		// ten seconds must leave it on page 1.
		ViewPager banner = (ViewPager) list.getChildAt(0);
		assertEquals(2, banner.getAdapter().getCount());
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
		assertEquals(1, banner.getCurrentItem());
		assertEquals(20, rows(list).getCount());
		View row = rows(list).getView(0, null, list);
		assertEquals("钢材价格本周小幅回升", ((TextView) row.findViewById(R.id.newstext_title)).getText().toString());
		// Seed data makes row 1 a topic, with its special label shown, and row 2 a video, with its
		// video icon shown.
		assertEquals(View.VISIBLE, rows(list).getView(1, null, list).findViewById(R.id.special_text).getVisibility());
		assertEquals(View.VISIBLE, rows(list).getView(2, null, list).findViewById(R.id.video_image).getVisibility());
		// Waiting for the first thumbnail request shows the picture loader has started before
		// pictures() draws more rows.
		waitFor(() -> StubServer.requests().stream().anyMatch(r -> r.path.equals("/img/news1.png")));
		pictures(list, 3, 11);
	}

	/** Rows drawn in one go after the picture worker has left its list, before its end reaches the UI, still get their pictures. */
	static void pictures(ListView list, int from, int to) {
		try {
			// The half-second sleep gives the picture worker time to leave its list first. Rows
			// from 'from' up to, but not including, 'to' are then each drawn once. Each row with a
			// non-empty image url must produce a request whose path that url ends with; rows with
			// an empty url ask for nothing and are skipped.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		for (int i = from; i < to; i++) {
			String img = ((InformationItem) rows(list).getItem(i)).getImg_url();
			rows(list).getView(i, null, list);
			if (!img.isEmpty()) {
				waitFor(() -> StubServer.requests().stream().anyMatch(r -> img.endsWith(r.path)));
			}
		}
	}

	@Test
	public void categoryTabFiltersAndAllTabShowsTheFirstReplyAgain() {
		Activity[] a = new Activity[1];
		ListView list = newsTab(a);
		LinearLayout tabs = (LinearLayout) a[0].findViewById(R.id.news_section);
		// Tab 2 asks portal1.3 for category 102, page 1, and the list is rebuilt with eight rows,
		// so the list view is looked up again below.
		tabs.getChildAt(2).performClick();
		waitFor(() -> rows((ListView) a[0].findViewById(R.id.listview)).getCount() == 8);
		StubServer.Req q = StubServer.last("portal1.3");
		assertEquals("102", q.get("category_id"));
		assertEquals("1", q.get("page_num"));
		// Going back to the all tab must show the twenty rows of the first page with no new
		// request: the recorded count stays at its value from before the click.
		int sent = StubServer.requests().size();
		tabs.getChildAt(0).performClick();
		list = (ListView) a[0].findViewById(R.id.listview);
		assertEquals(20, rows(list).getCount());
		assertEquals(sent, StubServer.requests().size());
	}

	@Test
	public void lastRowLoadsTheNextPageOnceAndPagingStopsAtTheLastPage() {
		Activity[] a = new Activity[1];
		ListView list = newsTab(a);
		// Drawing row 19, the last of the first page, asks for page 2 with category -1; page 2
		// adds five rows, giving 25.
		rows(list).getView(19, null, list);
		waitFor(() -> rows(list).getCount() == 25);
		StubServer.Req q = StubServer.last("portal1.3");
		assertEquals("2", q.get("page_num"));
		assertEquals("-1", q.get("category_id"));
		int sent = StubServer.requests().size();
		// Drawing the new last row, 24, must not ask again because page 2 is the last page, so
		// after idling the request count and the row count stay the same.
		View row = rows(list).getView(24, null, list);
		assertEquals("年底备货进入高峰", ((TextView) row.findViewById(R.id.newstext_title)).getText().toString());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(sent, StubServer.requests().size());
		assertEquals(25, rows(list).getCount());
	}

	@Test
	public void nullReplyShowsTheNetworkErrorAndATapRetries() {
		// the portal is unreachable, and the address list (getUrl) names no other address
		java.util.Map<String, String> app = stubserver.Data.rows("app").get(0);
		// The unreachable address goes both into the stub's app row and into UrlControlUtil's
		// addresses, so neither the cached address nor a getUrl reply leads back to the stub.
		UrlBean addr = new UrlBean();
		addr.setAppUrl("http://127.0.0.1:1");
		app.put("app_url", addr.getAppUrl());
		UrlControlUtil.getInstance(RuntimeEnvironment.getApplication()).setUrls(addr);
		try {
			int sent = StubServer.requests().size();
			Activity a = Robolectric.buildActivity(MoreSunActivity.class, new Intent().putExtra("id", 1)).setup().get();
			View content = a.findViewById(R.id.content_view);
			// The test waits until a getUrl request has been sent and the no-data view exists,
			// then lets another half second pass so a late reply cannot change the text before it
			// is read.
			waitFor(() -> StubServer.requests().stream().skip(sent).anyMatch(r -> "getUrl".equals(r.mode()))
					&& content.findViewById(R.id.nodatatext) != null);
			long until = System.currentTimeMillis() + 500;
			waitFor(() -> System.currentTimeMillis() > until);
			TextView error = (TextView) content.findViewById(R.id.nodatatext);
			assertEquals(a.getString(R.string.neterror2), error.getText().toString());
			// The address is restored before the error's parent is tapped, so the retry reaches
			// the stub and the list view appears.
			app.remove("app_url");
			addr.setAppUrl(StubServer.BASE);
			UrlControlUtil.getInstance(a).setUrls(addr);
			((View) error.getParent()).performClick();
			waitFor(() -> a.findViewById(R.id.listview) != null);
		} finally {
			// Repeating the restore in finally keeps a failed assertion from leaving later tests
			// pointed at the dead address.
			app.remove("app_url");
			addr.setAppUrl(StubServer.BASE);
			UrlControlUtil.getInstance(RuntimeEnvironment.getApplication()).setUrls(addr);
		}
	}

	@Test
	public void topicRowOpensSpecialActivityWhoseRowsOpenTheDetail() {
		Activity[] a = new Activity[1];
		ListView list = newsTab(a);
		// Row 1 is a topic, so tapping it opens SpecialActivity with newsId 2 instead of the
		// detail screen.
		tapRow(list, 1);
		Intent i = next(a[0], SpecialActivity.class);
		assertEquals("2", i.getStringExtra("newsId"));
		Activity s = Robolectric.buildActivity(SpecialActivity.class, i).setup().get();
		ListView topic = (ListView) s.findViewById(R.id.listView);
		// The topic screen loads three rows through portal3.1 for that news id, and tapping its
		// first row opens NewsDetail with item 4.
		waitFor(() -> topic.getAdapter().getCount() == 3);
		assertEquals("2", StubServer.last("portal3.1").get("news_id"));
		assertEquals(s.getString(R.string.special_str), text(s, R.id.titlestr));
		tapRow(topic, 0);
		assertEquals("4", ((InformationItem) next(s, NewsDetail.class).getSerializableExtra("news")).getId());
	}

	@Test
	public void detailLoadsTheContentPageAndBackCloses() throws Exception {
		Activity[] a = new Activity[1];
		ListView list = newsTab(a);
		tapRow(list, 0);
		Intent i = next(a[0], NewsDetail.class);
		Activity d = Robolectric.buildActivity(NewsDetail.class, i).setup().get();
		assertEquals(d.getString(R.string.title_str_xxxq), text(d, R.id.titlestr));
		// The content WebView loads the page for section 1, id 1. Only the start of the url is
		// checked, so further query parameters may follow it.
		String url = shadowOf((WebView) d.findViewById(R.id.content)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(StubServer.BASE + "/newspage?section=1&id=1&from=android"));
		links(d);
		d.findViewById(R.id.back).performClick();
		assertTrue(d.isFinishing());
	}

	@Test
	public void commentsListAndPostNeedLoginAndTextAndShowThePostedComment() throws Exception {
		Activity d = detail(news("1"));
		// The comment button shows the comment list, loaded through portal2.7 for section 1 and
		// item 1, which holds one stored comment.
		d.findViewById(R.id.comment).performClick();
		ListView list = (ListView) d.findViewById(R.id.listView);
		waitFor(() -> list.getVisibility() == View.VISIBLE && rows(list).getCount() == 1);
		StubServer.Req q = StubServer.last("portal2.7");
		assertEquals("1", q.get("section_id"));
		assertEquals("1", q.get("param_id"));
		d.findViewById(R.id.comment_edit).requestFocus();
		// Sending while logged out must raise the please-login alert instead of posting.
		d.findViewById(R.id.send_comm).performClick();
		assertEquals(d.getString(R.string.pleaselogin), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Once logged in, an empty comment is refused with a toast. A real one is posted through
		// portal1.5 with the user's mobile number, and the field is then cleared.
		logIn();
		d.findViewById(R.id.comment_edit).requestFocus();
		d.findViewById(R.id.send_comm).performClick();
		assertEquals(d.getString(R.string.nocomment), ShadowToast.getTextOfLatestToast());
		TextView edit = (TextView) d.findViewById(R.id.comment_edit);
		edit.requestFocus();
		edit.setText("很好的资讯");
		d.findViewById(R.id.send_comm).performClick();
		waitFor(() -> d.getString(R.string.send_comment_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", edit.getText().toString());
		assertEquals("13800000000", StubServer.last("portal1.5").get("mobile_num"));
		((com.zalrorix.portals_package3399.views.widget.XListView.IXListViewListener) d).onRefresh();
		waitFor(() -> rows(list).getCount() == 2);
		assertEquals("很好的资讯", ((com.zalrorix.portals_package3399.parse.gentie.EntityGenTie) rows(list).getItem(0)).getPub_content());
	}

	@Test
	public void collectShowsOnReopenAndUncollectRemovesOnlyThatItem() throws Exception {
		logIn();
		// Two items show that removing one leaves the other alone. n2 is collected first. n1 is
		// then collected, reopened as collected, and uncollected through the confirm dialog.
		InformationItem n1 = news("1"), n2 = news("3");
		Activity d2 = detail(n2);
		d2.findViewById(R.id.collection).performClick();
		Activity d = detail(n1);
		assertEquals(d.getString(R.string.collectionstr), text(d, R.id.collection));
		d.findViewById(R.id.collection).performClick();
		assertEquals(d.getString(R.string.collection_success), ShadowToast.getTextOfLatestToast());
		d = detail(n1);
		assertEquals(d.getString(R.string.collectionedstr), text(d, R.id.collection));
		d.findViewById(R.id.collection).performClick();
		ok();
		assertEquals(d.getString(R.string.collectionstr), text(d, R.id.collection));
		// New detail screens read the stored state: n1 is back to the collect label, while n2
		// still shows as collected.
		assertEquals(d.getString(R.string.collectionstr), text(detail(n1), R.id.collection));
		assertEquals(d.getString(R.string.collectionedstr), text(detail(n2), R.id.collection));
	}

	@Test
	public void shareOpensTheChooserWithTheCodesText() throws Exception {
		Activity d = detail(news("1"));
		d.findViewById(R.id.share).performClick();
		// Share starts ACTION_CHOOSER around a text/plain Intent. Its text starts with the share
		// prefix, a space and the app name, and it holds the news title.
		Intent chooser = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("text/plain", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith(d.getString(R.string.share1) + " " + d.getString(R.string.app_name)));
		assertTrue(text, text.contains("钢材价格本周小幅回升"));
	}

	/** A link on the content's host opens in the page; a link to another site goes to the browser. */
	static void links(Activity d) {
		WebView web = (WebView) d.findViewById(R.id.content);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// A link on the stub's own host loads in the same WebView and so becomes its last loaded
		// url.
		client.shouldOverrideUrlLoading(web, StubServer.BASE + "/newspage?section=1&id=2");
		assertEquals(StubServer.BASE + "/newspage?section=1&id=2", shadowOf(web).getLastLoadedUrl());
		// A link to another host leaves the WebView on the previous page and is started instead as
		// an Intent whose data is that url.
		client.shouldOverrideUrlLoading(web, "http://www.example.com/a.html");
		assertEquals(StubServer.BASE + "/newspage?section=1&id=2", shadowOf(web).getLastLoadedUrl());
		assertEquals("http://www.example.com/a.html", shadowOf(d).getNextStartedActivity().getDataString());
	}

	/** Calls the page's JS hook clickMethod of the object the code added under this name. */
	static void js(Activity d, String name, Object... args) throws Exception {
		// Finds the object registered under name and calls its clickMethod by reflection. If
		// several public methods share that name, the last one found is used; if none does, m
		// stays null and the call throws a NullPointerException.
		Object o = shadowOf((WebView) d.findViewById(R.id.content)).getJavascriptInterface(name);
		Method m = null;
		for (Method x : o.getClass().getMethods()) {
			if (x.getName().equals("clickMethod")) {
				m = x;
			}
		}
		// setAccessible lets invoke reach a public method declared on a class that is not public
		// itself.
		m.setAccessible(true);
		m.invoke(o, args);
	}

	@Test
	public void imageHookShowsTheImageAndSaveStoresIt() throws Exception {
		Activity d = detail(news("1"));
		// The hook gets the image address with a "!getImg?id=1" suffix. The dialog then shows the
		// picture as a BitmapDrawable background, fetched with a maxWidth parameter.
		js(d, "showImg", StubServer.BASE + "/img/news1.png!getImg?id=1");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		waitFor(() -> dialog.findViewById(R.id.imageView).getBackground() instanceof android.graphics.drawable.BitmapDrawable);
		assertTrue(StubServer.requests().stream().anyMatch(r -> r.path.equals("/img/news1.png!getImg") && r.get("maxWidth") != null));
		// Download saves the picture, shows the saved toast and closes the dialog.
		dialog.findViewById(R.id.download).performClick();
		assertEquals(d.getString(R.string.downlaod2photo), ShadowToast.getTextOfLatestToast());
		assertTrue(!dialog.isShowing());
	}

	@Test
	public void videoHookOpensVideoActivityWithTheUrl() throws Exception {
		Activity d = detail(news("3"));
		String video = StubServer.BASE + "/video/news3.mp4";
		// The showVideo hook passes the address unchanged as VideoActivity's data.
		js(d, "showVideo", video);
		assertEquals(video, next(d, VideoActivity.class).getData().toString());
	}

	@Test
	public void myCollectionsListOpenAndDeleteByChannel() throws Exception {
		logIn();
		InformationItem n = news("1");
		detail(n).findViewById(R.id.collection).performClick();
		// The channel list is parsed from the raw info resource and handed to CollectionDetail as
		// mChannelList, which builds five channel tabs from it.
		InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.info);
		ChannelList channels = (ChannelList) new ChannelParse(null).parser(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		Activity c = Robolectric.buildActivity(CollectionDetail.class, new Intent().putExtra("mChannelList", channels)).setup().get();
		assertEquals(5, ((LinearLayout) c.findViewById(R.id.inner_layout)).getChildCount());
		ListView list = (ListView) c.findViewById(R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		tapRow(list, 0);
		assertEquals("1", ((InformationItem) next(c, NewsDetail.class).getSerializableExtra("news")).getId());
		View row = list.getAdapter().getView(0, null, list);
		// The long press is consumed. Once it is confirmed, the item is gone from the list and
		// from the database, and the no-collect text shows.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0));
		ok();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(c.getString(R.string.no_collect), text(c, R.id.nodatatext));
		assertEquals(0, new DbProvider<InformationItem>(c, InformationItem.class).findAll().size());
	}
}
