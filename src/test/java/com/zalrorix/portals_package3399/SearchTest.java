/*
 * Tests the search form and the result screens of each section, with a user logged in before each
 * test. form builds SearchActivity from the raw channel list, then waits for its private
 * sectionList field, read by reflection, to be filled by the category reply. search types a
 * keyword, clicks search and builds SearchResultActivity from the Intent the form started. tab
 * picks a section by the tags on the form's tab views, so later searches go to that section.
 * Results are checked through the recorded stub requests and through freshly built row views.
 */
package com.zalrorix.portals_package3399;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.entity.channel.ChannelList;
import com.zalrorix.portals_package3399.entity.share.BlogInfo;
import com.zalrorix.portals_package3399.parse.channel.ChannelParse;
import com.zalrorix.portals_package3399.views.sonviews.BlogDescActivity;
import com.zalrorix.portals_package3399.views.sonviews.ExhibitionDetail;
import com.zalrorix.portals_package3399.views.sonviews.JobDetailActivity;
import com.zalrorix.portals_package3399.views.sonviews.LoginActivity;
import com.zalrorix.portals_package3399.views.sonviews.NewsDetail;
import com.zalrorix.portals_package3399.views.sonviews.OppertunityDetail;
import com.zalrorix.portals_package3399.views.sonviews.ProductIntro;
import com.zalrorix.portals_package3399.views.sonviews.SearchActivity;
import com.zalrorix.portals_package3399.views.sonviews.SearchResultActivity;
import com.zalrorix.portals_package3399.views.sonviews.YelloPageActivity;

import java.io.InputStream;
import java.util.Calendar;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The search form, results of every section with paging and details, the circle (blog) search. */
public class SearchTest extends AppTestBase {

	@Before
	public void login() {
		// Most of these searches need a user; tests of the logged-out case clear Constants.isLogIn
		// themselves afterwards.
		logIn();
	}

	/** The form as PortalsActivity's search starts it: the channel list and the current section. */
	private static SearchActivity form(String channel) {
		InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.info);
		ChannelList channels = (ChannelList) new ChannelParse(null).parser(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class,
				new Intent().putExtra("mChannelList", channels).putExtra("channel", channel)).setup().get();
		// sectionList is set only once the category reply arrives, so the form is not ready until
		// it is non-null.
		waitFor(() -> field(a, "sectionList") != null);
		return a;
	}

	private static Object field(Object o, String name) {
		try {
			// Only fields declared on the object's own class are found, not inherited ones; any
			// reflection failure becomes a RuntimeException and fails the test.
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void tab(SearchActivity a, String section) {
		LinearLayout tabs = a.findViewById(R.id.inner_layout);
		// Every child whose tag equals section is clicked; with no match nothing is clicked and
		// the current tab stays.
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (section.equals(tabs.getChildAt(i).getTag())) {
				tabs.getChildAt(i).performClick();
			}
		}
	}

	/** Types the keyword, searches and opens the result screen with the Intent the form built. */
	private static SearchResultActivity search(SearchActivity a, String keyword) {
		((EditText) a.findViewById(R.id.key_endit)).setText(keyword);
		a.findViewById(R.id.searchbtn).performClick();
		return Robolectric.buildActivity(SearchResultActivity.class, next(a, SearchResultActivity.class)).setup().get();
	}

	private static ListView list(Activity a) {
		return a.findViewById(R.id.list_view);
	}

	private static String row(ListView list, int pos, int id) {
		return ((TextView) rows(list).getView(pos, null, list).findViewById(id)).getText().toString();
	}

	private static Intent tap(SearchResultActivity r, int pos, Class<?> detail) {
		ListView list = list(r);
		// The freshly built row at pos is clicked with pos as both its position and its id, and
		// the detail launch that follows is checked against the given class.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		return next(r, detail);
	}

	@Test
	public void formBuildsTabsCategoriesDateWheelAndRefusesAnEmptySearch() {
		SearchActivity a = form("1");
		// Opening the form for channel 1 asks portal2.3 for categories; six section tabs are
		// built, and the category starts at the all-entry.
		assertEquals("portal2.3", StubServer.last("portal2.3").mode());
		assertEquals(6, ((LinearLayout) a.findViewById(R.id.inner_layout)).getChildCount());
		assertEquals("全部", text(a, R.id.category));
		// category chooser: the section's names from portal2.3
		a.findViewById(R.id.category).performClick();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The chooser lists four names, and picking index 1 copies that name into the category
		// field.
		assertEquals(4, d.getListView().getAdapter().getCount());
		shadowOf(d).clickOnItem(1);
		assertEquals("行业动态", text(a, R.id.category));

		// exhibitions show the dates; the wheel gives today's date
		tab(a, "4");
		assertEquals(View.VISIBLE, a.findViewById(R.id.date_frame).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.vip_frame).getVisibility());
		// Confirming the wheel writes the date with month and day unpadded, so month 3, day 7 ends
		// in -3-7; one is added to Calendar.MONTH because Calendar counts months from zero.
		a.findViewById(R.id.datefrom).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Calendar c = Calendar.getInstance();
		waitFor(() -> !text(a, R.id.datefrom).equals(a.getString(R.string.datebtn)));
		assertEquals(c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE), text(a, R.id.datefrom));

		// enterprises with no keyword and no category: the code's message, nothing sent
		tab(a, "2");
		assertEquals(a.getString(R.string.pleasechoose), text(a, R.id.category));
		// The empty search must be refused on the device with a toast and add no request to the
		// stub.
		int sent = StubServer.requests().size();
		a.findViewById(R.id.searchbtn).performClick();
		assertEquals(a.getString(R.string.nosearch), ShadowToast.getTextOfLatestToast());
		assertEquals(sent, StubServer.requests().size());

		// opened without its optional extras, the form still takes the category reply
		SearchActivity bare = start(SearchActivity.class, new Intent());
		waitFor(() -> field(bare, "sectionList") != null);
	}

	@Test
	public void resultsOfEachSectionMatchTheKeywordAndOpenTheirDetail() {
		SearchActivity a = form("1");
		// Each block picks a section tab and searches it. The news search is checked by its
		// keyword in the portal1.4 request and in the first row's title, and tapping that row must
		// open NewsDetail with a news extra.
		SearchResultActivity r = search(a, "价格");
		assertEquals("价格", StubServer.last("portal1.4").get("keywords"));
		assertTrue(row(list(r), 0, R.id.newstext_title).contains("价格"));
		assertTrue(tap(r, 0, NewsDetail.class).hasExtra("news"));

		tab(a, "2");
		r = search(a, "化工");
		// The enterprise search sends section_id 2. Each later section is checked by its row text
		// and by the extra its detail screen receives.
		assertEquals("2", StubServer.last("portal1.4").get("section_id"));
		assertTrue(row(list(r), 0, R.id.company_name).contains("化工"));
		assertTrue(tap(r, 0, YelloPageActivity.class).hasExtra("enterpriseIntro"));

		tab(a, "3");
		r = search(a, "钢材");
		assertTrue(row(list(r), 0, R.id.newstext_title).contains("钢材"));
		assertTrue(tap(r, 0, OppertunityDetail.class).hasExtra("opportunity"));

		tab(a, "4");
		r = search(a, "机床");
		assertEquals(1, rows(list(r)).getCount());
		assertEquals("2027国际机床展览会", row(list(r), 0, R.id.extitle));
		assertTrue(tap(r, 0, ExhibitionDetail.class).hasExtra("mExhibition"));

		tab(a, "6");
		r = search(a, "CK6140");
		assertEquals("数控车床CK6140", row(list(r), 0, R.id.prod_name));
		// The product detail gets the tapped row's position, 0, rather than an entity extra; -1 is
		// only the fallback for a missing extra.
		assertEquals(0, tap(r, 0, ProductIntro.class).getIntExtra("position", -1));

		tab(a, "8");
		r = search(a, "Android");
		assertTrue(row(list(r), 0, R.id.company_name).contains("Android"));
		assertTrue(tap(r, 0, JobDetailActivity.class).hasExtra("job"));
	}

	@Test
	public void circleSearchListsBlogsLoadsMoreAndOpensTheBlog() {
		// from the launcher: the circle tab asks for a login, shows the feed, and its top-bar search is the blog search
		Constants.isLogIn = false;
		PortalsActivity m = ShellTest.main();
		ShellTest.tab(m, "5").performClick();
		// The circle tab while logged out starts LoginActivity. After logging in, returning
		// RESULT_OK makes the shell show the feed, which is waited for as a non-empty refresh
		// list.
		Intent login = next(m, LoginActivity.class);
		logIn();
		shadowOf(m).receiveResult(login, Activity.RESULT_OK, null);
		waitFor(() -> m.findViewById(R.id.refresh_list) != null && !rows((ListView) m.findViewById(R.id.refresh_list)).isEmpty());
		// The top-bar search opens the form with channel 5, and its search is sent as blogSearch
		// rather than portal1.4.
		m.findViewById(R.id.search).performClick();
		Intent i = next(m, SearchActivity.class);
		assertEquals("5", i.getStringExtra("channel"));
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class, i).setup().get();
		waitFor(() -> field(a, "sectionList") != null);
		SearchResultActivity r = search(a, "选购");
		assertEquals("选购", StubServer.last("blogSearch").get("keywords"));
		ListView list = list(r);
		// The first page fills twenty rows and adds one load-more footer.
		assertEquals(20, rows(list).getCount());
		assertEquals(1, list.getFooterViewsCount());
		// a load-more given up (its loading dialog cancelled) leaves the button working
		list.findViewById(R.id.loadMoreButton).performClick();
		ShadowDialog.getLatestDialog().cancel();
		// Waiting for the private isLoading flag to clear shows the cancelled load was dropped
		// before the button is pressed again.
		waitFor(() -> !(Boolean) field(r, "isLoading"));
		list.findViewById(R.id.loadMoreButton).performClick();
		// The second press adds five rows, giving 25. The footer is then gone, and the request
		// carries content_id 6.
		waitFor(() -> rows(list).getCount() == 25);
		assertEquals(0, list.getFooterViewsCount());
		assertEquals("6", StubServer.last("blogSearch").get("content_id"));
		assertEquals("第1篇博客：谈谈机床的选购经验。", row(list, 24, R.id.publish_content));
		// Row 0 holds content id 25 while row 24 holds the first blog, so rows run from the
		// highest id down.
		BlogInfo b = (BlogInfo) tap(r, 0, BlogDescActivity.class).getSerializableExtra("BlogInfo");
		assertEquals("25", b.getContentID());
	}

	@Test
	public void circleSearchNeedsLogin() {
		Constants.isLogIn = false;
		SearchActivity a = form("5");
		((EditText) a.findViewById(R.id.key_endit)).setText("选购");
		// With the flag cleared, a circle search must start LoginActivity instead of the result
		// screen.
		a.findViewById(R.id.searchbtn).performClick();
		assertEquals("com.zalrorix.portals_package3399.views.sonviews.LoginActivity",
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noMatchShowsTheNoDataText() {
		SearchActivity a = form("1");
		SearchResultActivity r = search(a, "没有这样的词");
		// For news, the empty result is a single row showing the no-data text. For section 8, the
		// list is hidden and the separate no-data view is shown.
		assertEquals(r.getString(R.string.no_listdata), row(list(r), 0, R.id.nodatatext));
		tab(a, "8");
		r = search(a, "没有这样的词");
		assertEquals(View.VISIBLE, r.findViewById(R.id.nodatatext).getVisibility());
		assertEquals(View.GONE, list(r).getVisibility());
		// circle: the no-data row opens nothing
		r = search(form("5"), "没有这样的词");
		tapRow(list(r), 0);
		assertNull(shadowOf(r).getNextStartedActivity());
	}

	@Test
	public void keywordFiltersEveryPage() {
		SearchActivity a = form("3");
		// The keyword has spaces on both sides, and the request below must carry it trimmed.
		SearchResultActivity r = search(a, " 供应 ");
		ListView list = list(r);
		assertEquals(20, rows(list).getCount());
		// drawing the last row asks for page 2 of the same search, once
		rows(list).getView(19, null, list);
		// Drawing row 19 twice must still send only one page-2 request, counted over every
		// recorded portal1.4 request for page 2.
		rows(list).getView(19, null, list);
		waitFor(() -> rows(list).getCount() == 22);
		long asked = StubServer.requests().stream().filter(x -> "portal1.4".equals(x.mode()) && "2".equals(x.get("page_num"))).count();
		assertEquals(1, asked);
		StubServer.Req q = StubServer.last("portal1.4");
		assertEquals("2", q.get("page_num"));
		assertEquals("供应", q.get("keywords"));
		// All 22 rows, across both pages, must contain the keyword.
		for (int i = 0; i < 22; i++) {
			assertTrue(row(list, i, R.id.newstext_title).contains("供应"));
		}
	}
}
