/*
 * Walks the job features through their screens with Robolectric against StubServer: the jobs tab
 * with its headline pager, category tabs and paging; job detail and applying; résumé loading,
 * saving and validation; company subscriptions; and one company's jobs. Every test starts logged
 * in through login, and several set Constants.mobileNumber to a number of their own, which their
 * requests carry as user_id. Paging goes through footer and loadMore, which take XListView's
 * footer from the last entry of the HeaderViewListAdapter. count tallies logged requests by mode,
 * so a test can show that a screen sent nothing.
 */
package com.zalrorix.portals_package3399;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrorix.portals_package3399.adpater.JobViewPagerAdapter;
import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.parse.job.Job;
import com.zalrorix.portals_package3399.parse.yellow1_7.EnterpriseIntro;
import com.zalrorix.portals_package3399.views.sonviews.JobByCompanyActivity;
import com.zalrorix.portals_package3399.views.sonviews.JobDetailActivity;
import com.zalrorix.portals_package3399.views.sonviews.LoginActivity;
import com.zalrorix.portals_package3399.views.sonviews.MoreActivity;
import com.zalrorix.portals_package3399.views.sonviews.MoreSunActivity;
import com.zalrorix.portals_package3399.views.sonviews.MyResumeActivity;
import com.zalrorix.portals_package3399.views.sonviews.MySubscriptionActivity;
import com.zalrorix.portals_package3399.views.sonviews.YelloPageActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Jobs tab, job detail and applying, résumé, subscriptions, a company's jobs. */
public class JobTest extends AppTestBase {

	@Before
	public void login() {
		// Tests that need a logged-out start undo this themselves, as the More test does.
		logIn();
	}

	private static String title(Adapter rows, int i) {
		// Rows are Job objects, and tests compare only their titles.
		return ((Job) rows.getItem(i)).getTitle();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static Job job(String id) {
		// Only id, title and content URL are set; JobDetailActivity loads that URL into its
		// WebView, as the detail test checks.
		Job j = new Job();
		j.setId(id);
		j.setTitle("Android开发工程师");
		j.setContent_url(StubServer.BASE + "/jobpage/" + id);
		return j;
	}

	@Test
	public void jobsTabShowsHeadlinesCategoriesRowsAndPages() {
		MoreSunActivity a = start(MoreSunActivity.class, new Intent().putExtra("id", 8));
		ListView list = a.findViewById(R.id.listView);
		// The list adapter is wrapped with headers and a footer, so rows unwraps it; 20 is a full
		// first page.
		waitFor(() -> rows(list).getCount() == 20);
		// The jobs tab is MoreSunActivity id 8, and its first page goes out as portal1.2 with
		// section 8.
		assertEquals("8", StubServer.last("portal1.2").get("section_id"));
		View row = rows(list).getView(0, null, list);
		// The job title is shown in the view with id company_name, and the company in content.
		assertEquals("Java开发工程师", ((TextView) row.findViewById(R.id.company_name)).getText().toString());
		assertEquals("华信机械制造有限公司", ((TextView) row.findViewById(R.id.content)).getText().toString());
		LinearLayout tabs = a.findViewById(R.id.inner_layout);
		assertEquals(3, tabs.getChildCount());
		assertEquals("技术研发", ((TextView) tabs.getChildAt(0)).getText().toString());
		HeaderViewListAdapter h = (HeaderViewListAdapter) list.getAdapter();
		ViewPager pager = null;
		// The headline pager is one of the list headers; every header is scanned, so its position
		// does not matter.
		for (int i = 0; i < h.getHeadersCount(); i++) {
			View v = h.getView(i, null, list);
			if (v instanceof ViewPager) {
				pager = (ViewPager) v;
			}
		}
		assertEquals(3, pager.getAdapter().getCount());
		// new headlines rebuild the pages already shown
		Job head = job("2");
		head.setImg_url(StubServer.BASE + "/img/job2.png");
		((JobViewPagerAdapter) pager.getAdapter()).refresh(java.util.Collections.singletonList(head));
		assertEquals(1, pager.getChildCount());
		assertEquals("1/1", ((TextView) pager.getChildAt(0).findViewById(R.id.position)).getText().toString());

		// load more: page 2 of the category, then the end (24 jobs)
		loadMore(list);
		// 24 jobs in all, 20 on page 1 and 4 on page 2, after which the footer is hidden because
		// no further page exists.
		waitFor(() -> rows(list).getCount() == 24);
		assertEquals("2", StubServer.last("portal1.3").get("page_num"));
		// Paging stays in category 1, the first tab, even though no tab was clicked.
		assertEquals("1", StubServer.last("portal1.3").get("category_id"));
		assertEquals(View.GONE, footer(list).getVisibility());

		// another category
		tabs.getChildAt(1).performClick();
		// Category 2 holds three jobs, and they replace the list rather than being appended to it.
		waitFor(() -> rows(list).getCount() == 3);
		assertEquals("2", StubServer.last("portal1.3").get("category_id"));
		assertEquals("销售经理", title(rows(list), 0));

		tapRow(list, 0);
		Intent detail = next(a, JobDetailActivity.class);
		// The tapped Job reaches the detail screen as the serialized extra job.
		assertEquals("销售经理", ((Job) detail.getSerializableExtra("job")).getTitle());
	}

	/** XListView's "load more" footer, shown while the reply's page_flag has "down". */
	private static View footer(ListView list) {
		HeaderViewListAdapter h = (HeaderViewListAdapter) list.getAdapter();
		// The footer is the adapter's last item; its xlistview_footer_content view is the part
		// that is shown, hidden and clicked.
		return h.getView(h.getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content);
	}

	private static void loadMore(ListView list) {
		// Clicking is refused while the footer is hidden, so loadMore also asserts that another
		// page was announced.
		assertEquals(View.VISIBLE, footer(list).getVisibility());
		footer(list).performClick();
	}

	@Test
	public void jobDetailShowsPageOpensCompanyKeepsFavouriteAndShares() {
		JobDetailActivity a = start(JobDetailActivity.class, new Intent().putExtra("job", job("2")));
		WebView web = a.findViewById(R.id.content);
		assertEquals(StubServer.BASE + "/jobpage/2", shadowOf(web).getLastLoadedUrl());

		// Handing the WebView client a company link with enter_id opens YelloPageActivity and
		// requests portal1.7 for that company.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, StubServer.BASE + "/company?enter_id=1&from=job");
		next(a, YelloPageActivity.class);
		assertEquals("1", StubServer.last("portal1.7").get("enter_id"));

		TextView fav = a.findViewById(R.id.collection);
		fav.performClick();
		// Unlike the exhibition detail, the label is checked on the same activity that was
		// clicked.
		assertEquals(a.getString(R.string.collectionedstr), fav.getText().toString());

		a.findViewById(R.id.share).performClick();
		Intent share = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("Android开发工程师"));
		assertEquals("text/plain", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
	}

	@Test
	public void applyWithoutResumeOpensResumeAndSavingSendsTheApplication() {
		// This number has no résumé on the server, and it is sent as user_id with the application.
		Constants.mobileNumber = "13800000009";
		JobDetailActivity a = start(JobDetailActivity.class, new Intent().putExtra("job", job("3")));
		// With no résumé, the apply button opens MyResumeActivity with job set to true and the job
		// id, together with a toast.
		a.findViewById(R.id.work).performClick();
		Intent resume = next(a, MyResumeActivity.class);
		assertTrue(resume.getBooleanExtra("job", false));
		assertEquals("3", resume.getStringExtra("jobId"));
		assertEquals("您还没有简历，请先填写简历", toast());

		MyResumeActivity r = start(MyResumeActivity.class, resume);
		// The form is filled only after the résumé load, portal3.3, has been sent.
		waitFor(() -> StubServer.last("portal3.3") != null);
		// Opened from an application, the save button shows the job_work label.
		assertEquals(a.getString(R.string.job_work), ((TextView) r.findViewById(R.id.save_blog)).getText().toString());
		fill(r, "李华", "测试工程师", "13912345678", "lihua@example.com");
		r.findViewById(R.id.save_blog).performClick();
		// One save stores the résumé as portal3.2 with CDATA fields and applies as portal3.5 with
		// the job id and the user's number, then the screen finishes.
		waitFor(r::isFinishing);
		assertTrue(StubServer.last("portal3.2").text().contains("<name><![CDATA[李华]]></name>"));
		assertEquals("3", StubServer.last("portal3.5").get("employ_id"));
		assertEquals("13800000009", StubServer.last("portal3.5").get("user_id"));
		assertEquals("申请成功", toast());

		// applying again: kept once
		a.findViewById(R.id.work).performClick();
		waitFor(() -> "您已申请过该职位".equals(toast()));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	private static void fill(Activity r, String name, String intention, String tel, String email) {
		((TextView) r.findViewById(R.id.resume_name)).setText(name);
		((TextView) r.findViewById(R.id.resume_intention)).setText(intention);
		((TextView) r.findViewById(R.id.resume_tel)).setText(tel);
		((TextView) r.findViewById(R.id.resume_email)).setText(email);
	}

	@Test
	public void resumeLoadsAndSavedResumeLoadsBack() {
		MyResumeActivity r = start(MyResumeActivity.class, new Intent());
		TextView name = r.findViewById(R.id.resume_name);
		// The default logged-in user already has a résumé, so the fields fill in once the load
		// returns.
		waitFor(() -> name.getText().length() > 0);
		assertEquals("张明", name.getText().toString());
		assertEquals("zhangming@example.com", ((TextView) r.findViewById(R.id.resume_email)).getText().toString());

		Constants.mobileNumber = "13800000005";
		MyResumeActivity r2 = start(MyResumeActivity.class, new Intent());
		waitFor(() -> "13800000005".equals(StubServer.last("portal3.3").get("user_id")));
		fill(r2, "王芳", "会计", "136-1234-5678", "wangfang@example.com");
		// a field edited through its dialog
		r2.findViewById(R.id.resume_age).performClick();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((android.widget.EditText) shadowOf(d).getView()).setText(" 31 ");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs whatever the positive button queued before the field is
		// read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("31", ((TextView) r2.findViewById(R.id.resume_age)).getText().toString());
		((TextView) r2.findViewById(R.id.resume_content)).setText("三年财务工作经验");
		r2.findViewById(R.id.save_blog).performClick();
		waitFor(r2::isFinishing);
		assertEquals("简历保存成功", toast());

		// A third screen for the same number reloads what was saved.
		MyResumeActivity r3 = start(MyResumeActivity.class, new Intent());
		TextView intro = r3.findViewById(R.id.resume_content);
		waitFor(() -> intro.getText().length() > 0);
		assertEquals("三年财务工作经验", intro.getText().toString());
		assertEquals("王芳", ((TextView) r3.findViewById(R.id.resume_name)).getText().toString());
		assertEquals("31", ((TextView) r3.findViewById(R.id.resume_age)).getText().toString());
		// the phone as CheckPhone gives it back
		assertEquals("13612345678", ((TextView) r3.findViewById(R.id.resume_tel)).getText().toString());
	}

	@Test
	public void resumeRefusesMissingFieldsBadPhoneAndBadEmail() {
		Constants.mobileNumber = "13800000006";
		MyResumeActivity r = start(MyResumeActivity.class, new Intent());
		waitFor(() -> "13800000006".equals(StubServer.last("portal3.3").get("user_id")));
		// The save requests are counted before the attempts, so none of the refused saves may add
		// to the number.
		int saves = count("portal3.2");
		View save = r.findViewById(R.id.save_blog);
		// The checks run in order and each failing one stops the save: name, intention, phone,
		// phone format, then email format. Each fill sets all four fields, with empty strings for
		// the ones still missing.
		save.performClick();
		assertEquals("姓名不能为空", toast());
		fill(r, "赵强", "", "", "");
		save.performClick();
		assertEquals("求职意向不能为空", toast());
		fill(r, "赵强", "司机", "", "");
		save.performClick();
		assertEquals("电话不能为空", toast());
		fill(r, "赵强", "司机", "12345", "");
		save.performClick();
		assertEquals(r.getString(R.string.tel_not_rules), toast());
		fill(r, "赵强", "司机", "13712345678", "zhaoqiang");
		save.performClick();
		assertEquals(r.getString(R.string.email_not_rules), toast());
		// Idling first gives any queued save a chance to show up in the count.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(saves, count("portal3.2"));
		assertFalse(r.isFinishing());
	}

	private static int count(String mode) {
		int n = 0;
		for (StubServer.Req q : StubServer.requests()) {
			// Only requests whose logged mode equals the given mode are counted.
			if (mode.equals(q.mode())) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void subscriptionsListOpenACompanyAndCancelOne() {
		MySubscriptionActivity a = start(MySubscriptionActivity.class, new Intent());
		ListView list = a.findViewById(R.id.listView);
		waitFor(() -> rows(list).getCount() == 2);
		// Subscriptions are asked for from page_num 0, and the footer is hidden because this reply
		// announces no further page.
		assertEquals("0", StubServer.last("portal3.8").get("page_num"));
		assertEquals(View.GONE, footer(list).getVisibility());
		View row = rows(list).getView(0, null, list);
		// Each row carries its SubscriptionEntity as its tag, which gives the company id.
		assertEquals("1", ((com.zalrorix.portals_package3399.parse.subscription.SubscriptionEntity) row.getTag()).getId());

		// Header rows come before the data, so the first subscription sits at position
		// getHeaderViewsCount.
		list.performItemClick(row, list.getHeaderViewsCount(), 0);
		next(a, YelloPageActivity.class);
		assertEquals("1", StubServer.last("portal1.7").get("enter_id"));

		// The delete button sits inside the row; once confirmed, portal3.9 cancels company 1 and
		// the row leaves the list.
		row.findViewById(R.id.delete).performClick();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> rows(list).getCount() == 1);
		assertEquals("1", StubServer.last("portal3.9").get("enter_id"));
		assertEquals("已取消订阅", toast());
	}

	@Test
	public void subscribingToACompanyListsItOnceInMySubscriptions() {
		// A number of its own, so the list below holds only the company subscribed here.
		Constants.mobileNumber = "13800000004";
		EnterpriseIntro intro = new EnterpriseIntro();
		intro.setEnterpriseId("3");
		YelloPageActivity y = start(YelloPageActivity.class, new Intent().putExtra("enterpriseIntro", intro));
		y.findViewById(R.id.do_sub).performClick();
		waitFor(() -> "订阅成功".equals(toast()));
		assertEquals("3", StubServer.last("portal3.7").get("enter_id"));
		// A second subscribe gets the already-subscribed toast, so the company is listed once.
		y.findViewById(R.id.do_sub).performClick();
		waitFor(() -> "您已订阅过该企业".equals(toast()));

		MySubscriptionActivity a = start(MySubscriptionActivity.class, new Intent());
		ListView list = a.findViewById(R.id.listView);
		waitFor(() -> rows(list).getCount() == 1);
		assertEquals("3", ((com.zalrorix.portals_package3399.parse.subscription.SubscriptionEntity) rows(list).getItem(0)).getId());
	}

	@Test
	public void companyJobsPageToTheEndAndOpenAJobWithoutTheCompanyLink() {
		JobByCompanyActivity a = start(JobByCompanyActivity.class,
				new Intent().putExtra("enterId", "1").putExtra("doNotShowCommpany", true));
		ListView list = a.findViewById(R.id.listView);
		waitFor(() -> rows(list).getCount() == 20);
		assertEquals("1", StubServer.last("portal3.4").get("enter_id"));
		loadMore(list);
		// Page 2 of company 1 holds one job, 21 in all, and ends the paging.
		waitFor(() -> rows(list).getCount() == 21);
		assertEquals("2", StubServer.last("portal3.4").get("page_num"));
		assertEquals(View.GONE, footer(list).getVisibility());

		// Position 20 is the single job from page 2.
		tapRow(list, 20);
		Intent i = next(a, JobDetailActivity.class);
		assertTrue(i.getBooleanExtra("doNotShowCommpany", false));
		JobDetailActivity d = start(JobDetailActivity.class, i);
		int before = count("portal1.7");
		WebView web = d.findViewById(R.id.content);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, StubServer.BASE + "/company?enter_id=1&from=job");
		// portal1.7 is counted before and after the link, and the equal counts show that with the
		// flag set the company link sends no request.
		assertEquals(before, count("portal1.7"));
	}

	@Test
	public void loginFromMoreOpensResumeAndSubscriptions() {
		Constants.isLogIn = false;
		Constants.mobileNumber = "";
		// the tab list PortalsActivity reads from raw/info and hands to More
		android.content.Context c = org.robolectric.RuntimeEnvironment.getApplication();
		// ChannelParse is built with null and its result goes to MoreActivity as the serializable
		// extra mChannelList.
		Object channels = new com.zalrorix.portals_package3399.parse.channel.ChannelParse(null)
				.parser(com.zalrorix.portals_package3399.utils.Utils.inputStream2String(c.getResources().openRawResource(R.raw.info)));
		MoreActivity m = start(MoreActivity.class, new Intent().putExtra("mChannelList", (java.io.Serializable) channels));
		m.findViewById(R.id.my_resume).performClick();
		// While logged out, the résumé entry opens LoginActivity first.
		Intent login = next(m, LoginActivity.class);
		Constants.isLogIn = true;
		Constants.mobileNumber = "13800000000";
		// Login state is set before RESULT_OK is delivered, and More then goes on to the résumé
		// screen.
		shadowOf(m).receiveResult(login, Activity.RESULT_OK, null);
		next(m, MyResumeActivity.class);

		// Only isLogIn is cleared while the number stays, and the subscriptions entry still goes
		// through login.
		Constants.isLogIn = false;
		m.findViewById(R.id.my_subscription).performClick();
		login = next(m, LoginActivity.class);
		Constants.isLogIn = true;
		shadowOf(m).receiveResult(login, Activity.RESULT_OK, null);
		next(m, MySubscriptionActivity.class);
	}
}
