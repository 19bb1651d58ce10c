/*
 * Tests the circle features through their screens against the test server. The features are the
 * feed shown by MoreSunActivity with id 5, publishing a post, a user's blog list, a blog's detail
 * with replies, and the blog settings. Each test starts logged in through the static login fields,
 * without a real sign-in. Helpers read row texts from the list's own adapter and look through the
 * server's recorded requests for matching parameters. Waits poll the main looper, because replies
 * are handled after work on other threads.
 */
package com.zalrorix.portals_package3399;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.entity.channel.ChannelList;
import com.zalrorix.portals_package3399.entity.share.BlogInfo;
import com.zalrorix.portals_package3399.ui.CriclePublishActivity;
import com.zalrorix.portals_package3399.views.sonviews.BlogDescActivity;
import com.zalrorix.portals_package3399.views.sonviews.BlogSetActivity;
import com.zalrorix.portals_package3399.views.sonviews.MoreActivity;
import com.zalrorix.portals_package3399.views.sonviews.MoreSunActivity;
import com.zalrorix.portals_package3399.views.sonviews.PersonalBlogActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The circle feed, publishing a post, a blog's detail, a user's blog, blog settings. */
public class CircleTest extends AppTestBase {

	@Before
	public void login() {
		logIn();
	}

	/**
	 * Builds a fresh row view from the wrapped adapter and reads the text of one child.
	 */
	private static String row(ListView list, int pos, int id) {
		return ((TextView) rows(list).getView(pos, null, list).findViewById(id)).getText().toString();
	}

	/** The circle page as MoreSunActivity shows section 5. */
	private static ListView feed(MoreSunActivity a) {
		ListView list = a.findViewById(R.id.refresh_list);
		// The feed is ready once its first page has rows.
		waitFor(() -> !rows(list).isEmpty());
		return list;
	}

	/** The pull-to-refresh footer: "load more" or the end label. */
	private static View footer(ListView list) {
		// The last item of the outer adapter is the footer, not a data row.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	private static String footerText(ListView list) {
		return ((TextView) footer(list).findViewById(R.id.pull_to_refresh_note)).getText().toString();
	}

	@Test
	public void feedShowsHotAndFollowedPagesAndTheEnd() {
		MoreSunActivity a = start(MoreSunActivity.class, new Intent().putExtra("id", 5));
		ListView list = feed(a);
		// The first hot page holds 20 posts and the footer still offers more.
		assertEquals(20, rows(list).getCount());
		assertEquals(a.getString(R.string.cache_load_more), footerText(list));

		// hot's load-more is still under way when the followed tab is chosen
		footer(list).performClick();
		a.findViewById(R.id.attention_btn).performClick();
		// Waiting for the adapter's class name makes sure the followed tab has replaced the hot
		// rows.
		waitFor(() -> rows(list).getClass().getSimpleName().equals("ConcernedTopicsAdapter") && rows(list).getCount() >= 18);
		// The followed tab asked for its first page, page 0.
		assertTrue(requested("type", "2", "page", "0"));
		// followed: 王经理's posts and one's own, never 李工's
		for (int i = 0; i < rows(list).getCount(); i++) {
			// No row of the followed tab may carry the name of the author who is not followed.
			assertFalse(row(list, i, R.id.weibo_name_text).equals("李工"));
		}
		// Every followed post fits, so the footer shows the end label.
		assertEquals(a.getString(R.string.loaded), footerText(list));

		// back on hot, its own footer state: more to load
		a.findViewById(R.id.hot_btn).performClick();
		assertEquals(a.getString(R.string.cache_load_more), footerText(list));
		footer(list).performClick();
		waitFor(() -> rows(list).getCount() > 20);
		assertEquals(a.getString(R.string.loaded), footerText(list));
		// Hot's second page is page 1.
		assertTrue(requested("type", "1", "page", "1"));
	}

	/**
	 * True when any recorded request to /circle matches every name and value pair given; a
	 * trailing name without a value is ignored.
	 */
	private static boolean requested(String... nameValue) {
		for (StubServer.Req r : StubServer.requests()) {
			boolean ok = r.path.equals("/circle");
			for (int i = 0; i + 1 < nameValue.length; i += 2) {
				// &= keeps ok false after the first mismatch; for ("type", "2") a request with
				// type 1 fails.
				ok &= nameValue[i + 1].equals(r.get(nameValue[i]));
			}
			if (ok) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void anErrorReplyShowsTheToastAndTheFailBox() {
		// For this mobile the server answers the feed with an error, whose text must appear as a
		// toast.
		Constants.mobileNumber = "13600000000";
		MoreSunActivity a = start(MoreSunActivity.class, new Intent().putExtra("id", 5));
		waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		// On an error the no-data box replaces the list.
		assertEquals(View.VISIBLE, a.findViewById(R.id.no_data_box).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.refresh_list).getVisibility());
	}

	@Test
	public void publishRefusesEmptyTextUploadsThePictureAndTheFeedShowsThePost() throws Exception {
		MoreSunActivity a = start(MoreSunActivity.class, new Intent().putExtra("id", 5));
		ListView list = feed(a);
		a.findViewById(R.id.attention_btn).performClick();
		// The followed tab must be showing before publishing, because the publish broadcast
		// reloads that tab.
		waitFor(() -> requested("type", "2"));
		waitFor(() -> rows(list).getCount() > 0 && rows(list).getClass().getSimpleName().equals("ConcernedTopicsAdapter"));
		a.findViewById(R.id.publish_btn).performClick();
		CriclePublishActivity p = start(CriclePublishActivity.class, next(a, CriclePublishActivity.class));
		p.findViewById(R.id.doPublish).performClick();
		// Publishing with empty text is refused with a toast and no request.
		assertEquals(p.getString(R.string.cricle_publish_weibo_can_not_null), ShadowToast.getTextOfLatestToast());

		// A 4 by 4 PNG in the cache directory serves as the picked picture.
		File pic = new File(p.getCacheDir(), "pick.png");
		FileOutputStream out = new FileOutputStream(pic);
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		p.findViewById(R.id.imageView1).performClick();
		Intent pick = shadowOf(p).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The pick result returns the file's Uri, as a gallery would.
		shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
		((EditText) p.findViewById(R.id.publish_input_edit)).setText("新品数控车床到货");
		assertEquals("132", ((TextView) p.findViewById(R.id.num_text)).getText().toString());
		p.findViewById(R.id.doPublish).performClick();
		// The publish screen closes itself once the post was sent.
		waitFor(p::isFinishing);
		assertEquals(p.getString(R.string.cricle_publish_weibo_success), ShadowToast.getTextOfLatestToast());
		// The publish request carried the typed text as content.
		assertTrue(requested("method", "publish", "content", "新品数控车床到货"));
		// the broadcast reloads the followed tab: the new post is first, with its picture
		waitFor(() -> row(list, 0, R.id.weibo_detail_text).equals("新品数控车床到货"));
		// The new first row shows its picture.
		assertEquals(View.VISIBLE, rows(list).getView(0, null, list).findViewById(R.id.weibo_pic1_img).getVisibility());
		// The picture went to the upload path.
		assertTrue(StubServer.requests().stream().anyMatch(r -> r.path.equals("/circle/upload")));
	}

	@Test
	public void personalBlogListsPostsWithPicturesAndLoadsMore() throws Exception {
		PersonalBlogActivity b = start(PersonalBlogActivity.class,
				new Intent().putExtra("nickName", "王经理").putExtra("mobileNumber", "13900000000"));
		ListView list = b.findViewById(R.id.blog_list);
		// The first page of this user's blog holds 20 posts.
		waitFor(() -> list.getAdapter() != null && rows(list).getCount() == 20);
		assertEquals("王经理", ((TextView) b.findViewById(R.id.nick_name)).getText().toString());
		// The newest post comes first.
		assertEquals("第22篇博客：谈谈钢材的选购经验。", row(list, 0, R.id.publish_content));
		// One footer, the load-more button, is shown while more pages exist.
		assertEquals(1, list.getFooterViewsCount());
		// a "more" page that does not come leaves the footer, so the page can be asked again
		String blogServer = Constants.SERVER_IP_BLOGBUDDYLIST;
		// Points the blog list at a path that always answers 500; the real address is restored
		// once the loading dialog has closed.
		StubServer.path("/circletest/fail", q -> StubServer.Reply.status(500));
		Constants.SERVER_IP_BLOGBUDDYLIST = StubServer.BASE + "/circletest/fail";
		list.findViewById(R.id.loadMoreButton).performClick();
		// The latest dialog is the loading dialog the click opened.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
		Constants.SERVER_IP_BLOGBUDDYLIST = blogServer;
		// The failed page leaves the footer, so the same page can be asked again.
		assertEquals(1, list.getFooterViewsCount());
		list.findViewById(R.id.loadMoreButton).performClick();
		// the page joins the list on the UI thread, so a layout before the looper runs sees no change
		for (int i = 0; i < 50 && rows(list).getCount() == 20; i++) {
			Thread.sleep(20);
		}
		// One pixel more height forces a new layout pass over the list.
		list.layout(0, 0, list.getWidth(), list.getHeight() + 1);
		waitFor(() -> rows(list).getCount() == 22);
		// the pages keep the server's order: newest first, the oldest last
		assertEquals("第3篇博客：谈谈机床的选购经验。", row(list, 19, R.id.publish_content));
		assertEquals("第1篇博客：谈谈机床的选购经验。", row(list, 21, R.id.publish_content));
		// After the last page the footer is removed.
		assertEquals(0, list.getFooterViewsCount());
		assertEquals(View.VISIBLE, rows(list).getView(0, null, list).findViewById(R.id.publish_img).getVisibility());
		// The tapped row passes its BlogInfo to the detail screen; the newest post has id 22.
		BlogInfo tapped = (BlogInfo) openRow(b, list, 0).getSerializableExtra("BlogInfo");
		assertEquals("22", tapped.getContentID());
		// a user without posts: the no-data row opens nothing
		PersonalBlogActivity none = start(PersonalBlogActivity.class, new Intent().putExtra("mobileNumber", "13000000000"));
		ListView empty = none.findViewById(R.id.blog_list);
		waitFor(() -> empty.getAdapter() != null);
		tapRow(empty, 0);
		assertNull(shadowOf(none).getNextStartedActivity());
	}

	private static Intent openRow(Activity a, ListView list, int pos) {
		// Uses the outer adapter and its positions, unlike tapRow, which adds the header count.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		return next(a, BlogDescActivity.class);
	}

	@Test
	public void blogDetailShowsThePostItsPictureRepliesAndTheAuthorsBlog() {
		PersonalBlogActivity b = start(PersonalBlogActivity.class,
				new Intent().putExtra("nickName", "李工").putExtra("mobileNumber", "13700000000"));
		ListView blogs = b.findViewById(R.id.blog_list);
		// This author has 3 posts.
		waitFor(() -> blogs.getAdapter() != null && rows(blogs).getCount() == 3);
		BlogDescActivity d = start(BlogDescActivity.class, openRow(b, blogs, 0));
		ListView list = d.findViewById(R.id.blog_replay_list);
		assertEquals("李工", ((TextView) d.findViewById(R.id.nick_name)).getText().toString());
		// Position 0 of the outer adapter is the header holding the post itself.
		View header = list.getAdapter().getView(0, null, list);
		assertEquals("第25篇博客：谈谈机床的选购经验。", ((TextView) header.findViewById(R.id.publish_content)).getText().toString());
		assertEquals(View.VISIBLE, header.findViewById(R.id.publish_img).getVisibility());
		// The post's picture is fetched from the server's attachment path.
		waitFor(() -> StubServer.requests().stream().anyMatch(r -> r.path.equals("/easytalk/Public/attachments/2026/11/blog25.png")));
		// The post has two replies before one is added.
		waitFor(() -> rows(list).getCount() == 2);
		assertEquals("写得很实用，谢谢分享！", row(list, 0, R.id.reply_content));

		d.findViewById(R.id.reply_blog).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("请问有现货吗？");
		// Sending the reply appends it as the third row, under the logged-in user's name from the
		// server.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> rows(list).getCount() == 3);
		assertEquals("请问有现货吗？", row(list, 2, R.id.reply_content));
		assertEquals("测试用户", row(list, 2, R.id.user_name));

		d.findViewById(R.id.myblogslayout).performClick();
		// The author link opens that author's blog with their mobile and nick name.
		Intent own = next(d, PersonalBlogActivity.class);
		assertEquals("13700000000", own.getStringExtra("mobileNumber"));
		assertEquals("李工", own.getStringExtra("nickName"));
	}

	@Test
	public void blogSettingsAreSavedAndShownAgain() {
		// An empty ChannelList is enough to open the settings entry.
		MoreActivity m = start(MoreActivity.class, new Intent().putExtra("mChannelList", new ChannelList()));
		m.findViewById(R.id.blog_set).performClick();
		Intent i = next(m, BlogSetActivity.class);
		BlogSetActivity s = start(BlogSetActivity.class, i);
		s.findViewById(R.id.user_nick).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("老测");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		s.findViewById(R.id.user_sex).performClick();
		// Picks the second option of the sex list.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		s.findViewById(R.id.user_email).performClick();
		dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("not-an-email");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the dialog results reach the screen before saving.
		shadowOf(s.getMainLooper()).idle();
		s.findViewById(R.id.save_blog).performClick();
		// A malformed email blocks saving with a toast, and the screen stays open.
		assertEquals(s.getString(R.string.cricle_input_right_email), ShadowToast.getTextOfLatestToast());
		assertFalse(s.isFinishing());
		((TextView) s.findViewById(R.id.user_email)).setText("lao@example.com");
		s.findViewById(R.id.save_blog).performClick();
		assertTrue(s.isFinishing());

		// Opening the settings again with the same Intent shows the saved values.
		BlogSetActivity again = start(BlogSetActivity.class, i);
		assertEquals("老测", ((TextView) again.findViewById(R.id.user_nick)).getText().toString());
		assertEquals("女", ((TextView) again.findViewById(R.id.user_sex)).getText().toString());
		assertEquals("lao@example.com", ((TextView) again.findViewById(R.id.user_email)).getText().toString());
	}
}
