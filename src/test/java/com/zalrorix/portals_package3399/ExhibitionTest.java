/*
 * Drives the exhibitions list screen and the exhibition detail screen through Robolectric against
 * StubServer, checking both what each screen requests and what it shows. The helpers chain
 * together: tab starts MoreSunActivity with id 4 and waits for the first rows, first takes row 0
 * of that list, and detail opens ExhibitionDetail with that Exhibition as its extra. Login state
 * lives in static fields of Constants, so loggedOut clears it before every test and earlier tests
 * cannot leak a logged-in user into these ones.
 */
package com.zalrorix.portals_package3399;

import static com.zalrorix.portals_package3399.NewsTest.js;
import static com.zalrorix.portals_package3399.NewsTest.links;
import static com.zalrorix.portals_package3399.NewsTest.ok;
import static com.zalrorix.portals_package3399.NewsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.parse.gentie.EntityGenTie;
import com.zalrorix.portals_package3399.parse.yellow1_2.Exhibition;
import com.zalrorix.portals_package3399.views.sonviews.ExhibitionDetail;
import com.zalrorix.portals_package3399.views.sonviews.MoreSunActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Exhibitions tab and exhibition detail. */
public class ExhibitionTest extends AppTestBase {

	@Before
	public void loggedOut() {
		// Both fields are static and shared by every screen, so they must be reset here; the
		// detail test logs in only after the comment list has been read.
		Constants.isLogIn = false;
		Constants.mobileNumber = "";
	}

	/** The exhibitions tab (MoreActivity's row 4 opens it in MoreSunActivity), once loaded. */
	private static ListView tab(Activity[] out) {
		// The activity goes back through the one-element array out, so a caller gets both the list
		// and the activity that owns the category strip.
		Activity a = Robolectric.buildActivity(MoreSunActivity.class, new Intent().putExtra("id", 4)).setup().get();
		out[0] = a;
		ListView list = (ListView) a.findViewById(R.id.listview);
		// Loading is asynchronous, so a count read right after setup would still be zero; the list
		// is returned only once the first page has arrived.
		waitFor(() -> list.getAdapter().getCount() > 0);
		return list;
	}

	private static Exhibition first() {
		// The activity is thrown away and only the first loaded Exhibition is kept, to be handed
		// to detail.
		Activity[] a = new Activity[1];
		ListView list = tab(a);
		return (Exhibition) list.getAdapter().getItem(0);
	}

	private static Activity detail(Exhibition e) {
		// The Exhibition travels as the serializable extra mExhibition, the same key a tapped row
		// uses, as the end of the list test reads back.
		return Robolectric.buildActivity(ExhibitionDetail.class, new Intent().putExtra("mExhibition", e)).setup().get();
	}

	@Test
	public void exhibitionsTabListsFiltersPagesAndOpensTheDetail() {
		Activity[] a = new Activity[1];
		ListView list = tab(a);
		// The first page goes out as mode portal1.2 with the exhibitions section id; later pages
		// and category filters use portal1.3.
		assertEquals(Constants.ExhibitionSection, StubServer.last("portal1.2").get("section_id"));
		assertEquals(10, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("2027国际机床展览会", ((TextView) row.findViewById(R.id.extitle)).getText().toString());
		assertEquals("2027-01-10至2027-01-13", ((TextView) row.findViewById(R.id.exdate)).getText().toString());
		// last row: the next page is appended, and the last page asks for no more
		list.getAdapter().getView(9, null, list);
		waitFor(() -> list.getAdapter().getCount() == 12);
		assertEquals("2", StubServer.last("portal1.3").get("page_num"));
		// All requests are counted before and after drawing the last row, which shows that nothing
		// more is sent once the final page is in.
		int sent = StubServer.requests().size();
		list.getAdapter().getView(11, null, list);
		assertEquals(sent, StubServer.requests().size());
		// a category tab
		LinearLayout tabs = (LinearLayout) a[0].findViewById(R.id.news_section);
		// The strip has four category children; clicking child 1 reloads the list with category
		// 201, which holds four rows.
		assertEquals(4, tabs.getChildCount());
		tabs.getChildAt(1).performClick();
		waitFor(() -> list.getAdapter().getCount() == 4);
		assertEquals("201", StubServer.last("portal1.3").get("category_id"));
		tapRow(list, 0);
		// The started intent must target ExhibitionDetail and carry the tapped row's Exhibition.
		Exhibition e = (Exhibition) next(a[0], ExhibitionDetail.class).getSerializableExtra("mExhibition");
		assertEquals("机械展", e.getCategoryName());
	}

	@Test
	public void detailPageCommentsPostCollectShareAndImage() throws Exception {
		Exhibition e = first();
		Activity d = detail(e);
		assertEquals(d.getString(R.string.title_str_zhxq), text(d, R.id.titlestr));
		String url = shadowOf((WebView) d.findViewById(R.id.content)).getLastLoadedUrl();
		// The page URL carries section 4, exhibition id 1 and from=android; only the prefix is
		// compared, since more parameters may follow.
		assertTrue(url, url.startsWith(StubServer.BASE + "/newspage?section=4&id=1&from=android"));
		links(d);
		// comments, post
		d.findViewById(R.id.comment).performClick();
		ListView list = (ListView) d.findViewById(R.id.listView);
		// The list becomes visible only after the comment button is clicked, and it starts with
		// the one comment from the server.
		waitFor(() -> list.getVisibility() == View.VISIBLE && rows(list).getCount() == 1);
		// Logging in comes after the list check, so reading comments is tested while logged out
		// and posting while logged in.
		logIn();
		TextView edit = (TextView) d.findViewById(R.id.comment_edit);
		edit.requestFocus();
		// An empty box gives the nocomment toast.
		d.findViewById(R.id.send_comm).performClick();
		assertEquals(d.getString(R.string.nocomment), ShadowToast.getTextOfLatestToast());
		edit.requestFocus();
		edit.setText("一定参加");
		d.findViewById(R.id.send_comm).performClick();
		waitFor(() -> d.getString(R.string.send_comment_success).equals(ShadowToast.getTextOfLatestToast()));
		((com.zalrorix.portals_package3399.views.widget.XListView.IXListViewListener) d).onRefresh();
		waitFor(() -> rows(list).getCount() == 2);
		assertEquals("一定参加", ((EntityGenTie) rows(list).getItem(0)).getPub_content());
		// favourite and un-favourite
		d.findViewById(R.id.collection).performClick();
		// The label is read from a freshly built detail for the same exhibition, which shows the
		// favourite was stored and not just toggled on d.
		assertEquals(d.getString(R.string.collectionedstr), text(detail(e), R.id.collection));
		d.findViewById(R.id.collection).performClick();
		// ok is called between the second click and the check, before the stored state reads as
		// not favourited again.
		ok();
		assertEquals(d.getString(R.string.collectionstr), text(detail(e), R.id.collection));
		// share
		d.findViewById(R.id.share).performClick();
		// The share click starts a chooser whose wrapped EXTRA_INTENT carries plain text of the
		// category name, a space and the title.
		Intent chooser = shadowOf(d).getNextStartedActivity();
		assertEquals("text/plain", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		String share = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(share, share.contains("机械展 2027国际机床展览会"));
		// article image
		js(d, "showImg", StubServer.BASE + "/img/ex1.png!getImg?id=1");
		Dialog dialog = ShadowDialog.getLatestDialog();
		waitFor(() -> dialog.findViewById(R.id.imageView).getBackground() instanceof android.graphics.drawable.BitmapDrawable);
	}
}
