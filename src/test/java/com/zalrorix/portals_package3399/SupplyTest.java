/*
 * Exercises the supply and demand screens against StubServer with a logged-in user: the
 * opportunities list with paging and category tabs, one company's opportunities, the detail
 * screen, my supply's list, publish, edit and delete, and my orders. Screens are built with the
 * inherited start() from the Intent the previous screen sent, taken with next(), so each step
 * follows the app's own navigation. Tests switch Constants.mobileNumber to get another user's
 * data, such as an empty list, a single order or an error reply. Requests are checked by mode with
 * StubServer.last() and by counts taken before and after an action.
 */
package com.zalrorix.portals_package3399;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Xml;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.entity.channel.ChannelList;
import com.zalrorix.portals_package3399.entity.opportunity.OpportunityItem;
import com.zalrorix.portals_package3399.parse.mySupply.MySupplyModel;
import com.zalrorix.portals_package3399.parse.opportunity.OpportunityParse;
import com.zalrorix.portals_package3399.views.sonviews.BasePhotoActivity;
import com.zalrorix.portals_package3399.views.sonviews.MoreActivity;
import com.zalrorix.portals_package3399.views.sonviews.MoreSunActivity;
import com.zalrorix.portals_package3399.views.sonviews.MyOrderActivity;
import com.zalrorix.portals_package3399.views.sonviews.MyOrderDetailActivity;
import com.zalrorix.portals_package3399.views.sonviews.MySupplyActivity;
import com.zalrorix.portals_package3399.views.sonviews.MySupplyEditActivity;
import com.zalrorix.portals_package3399.views.sonviews.MySupplyPublishActivity;
import com.zalrorix.portals_package3399.views.sonviews.OppertunityDetail;
import com.zalrorix.portals_package3399.views.sonviews.OpportunityOneCompanyActivity;
import com.zalrorix.portals_package3399.views.sonviews.YelloPageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.v1.XmlPullParser;

import stubserver.StubServer;

/** Opportunities, an opportunity's detail, my supply (list, publish, edit, delete), my orders. */
public class SupplyTest extends AppTestBase {

	@Before
	public void login() {
		// Runs before each test, so every screen here starts with a logged-in user.
		logIn();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** The fragment of my supply's page (0 all, 1 supply, 2 buy), made by the pager. */
	private static android.support.v4.app.Fragment fragment(MySupplyActivity a, int page) {
		// FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>, and the
		// pager creates pages lazily, so this waits until the tagged fragment exists.
		waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + page) != null);
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + page);
	}

	private static ListView page(MySupplyActivity a, int page) {
		return (ListView) fragment(a, page).getView().findViewById(R.id.listView);
	}

	/** XListView's "load more" footer. */
	private static View footer(ListView list) {
		HeaderViewListAdapter h = (HeaderViewListAdapter) list.getAdapter();
		// The list wraps its adapter in a HeaderViewListAdapter whose last position is the
		// load-more footer; its content view carries the click and the visibility checked by
		// callers.
		return h.getView(h.getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content);
	}

	private static MySupplyActivity mySupply() {
		// MoreActivity gets an empty ChannelList; clicking my_supply sends the Intent that builds
		// MySupplyActivity.
		MoreActivity m = start(MoreActivity.class, new Intent().putExtra("mChannelList", new ChannelList()));
		m.findViewById(R.id.my_supply).performClick();
		return start(MySupplyActivity.class, next(m, MySupplyActivity.class));
	}

	@Test
	public void opportunitiesTabShowsCategoriesLoadsMoreAndOpensAnItem() {
		MoreSunActivity a = start(MoreSunActivity.class, new Intent().putExtra("id", 3));
		ListView list = a.findViewById(R.id.listview);
		// 21 rows are the first page's 20 items plus the trailing row at position 20; the first
		// page is asked for with an empty page_num.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 21);
		StubServer.Req q = StubServer.last("portal1.3");
		assertEquals("3", q.get("section_id"));
		assertEquals("", q.get("page_num"));

		// the trailing row asks for page 2 once; the last page has no trailing row
		int asked = count("portal1.3", "page_num", "2");
		// getView is called twice, as a list may do on re-layout; the count taken before lets the
		// assert ignore page-2 requests from earlier tests.
		list.getAdapter().getView(20, null, list);
		list.getAdapter().getView(20, null, list);
		waitFor(() -> list.getAdapter().getCount() > 21 && "2".equals(StubServer.last("portal1.3").get("page_num")));
		int all = list.getAdapter().getCount();
		assertEquals(asked + 1, count("portal1.3", "page_num", "2"));
		// After page 2 the last row is a real item labelled as a supply post, not a trailing row.
		assertEquals("供应", text(list.getAdapter().getView(all - 1, null, list), R.id.newstext_img));

		// the buy tab
		LinearLayout tabs = a.findViewById(R.id.news_section);
		// Child 2 of the section row is the buy tab; the wait needs both the category_id 2 request
		// and a list shorter than the full one, so it ends only once the new data shows.
		tabs.getChildAt(2).performClick();
		waitFor(() -> "2".equals(StubServer.last("portal1.3").get("category_id")) && list.getAdapter().getCount() < all);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			assertEquals("求购", text(list.getAdapter().getView(i, null, list), R.id.newstext_img));
		}
		// The first buy row opens the detail with its item, whose belong_id is 2 and whose page
		// URL points at StubServer's supply page.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		OpportunityItem item = (OpportunityItem) next(a, OppertunityDetail.class).getSerializableExtra("opportunity");
		assertEquals("2", item.getBelong_id());
		assertTrue(item.getContent_url().startsWith(StubServer.BASE + "/supply/page?id="));
	}

	private static int count(String mode, String field, String value) {
		int n = 0;
		// Counts over every recorded request, so callers compare against a count taken earlier
		// rather than an absolute number.
		for (StubServer.Req q : StubServer.requests()) {
			if (mode.equals(q.mode()) && value.equals(q.get(field))) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void companyOpportunitiesPageToTheEndAndOpenWithoutTheCompanyLink() {
		OpportunityOneCompanyActivity a = start(OpportunityOneCompanyActivity.class,
				new Intent().putExtra("enterpriseId", "1").putExtra("doNotShowCommpany", true));
		ListView list = a.findViewById(R.id.listView);
		// 16 rows on the first page, 21 after the footer asks for page 2.
		waitFor(() -> rows(list).getCount() == 16);
		assertEquals("1", StubServer.last("portal3.6").get("enter_id"));
		footer(list).performClick();
		waitFor(() -> rows(list).getCount() == 21);
		assertEquals("2", StubServer.last("portal3.6").get("page_num"));
		// After the last page the footer is gone, so nothing more can be loaded.
		assertEquals(View.GONE, footer(list).getVisibility());
		View row = rows(list).getView(20, null, list);
		// The position includes header views, while the id argument is the data index 20, the post
		// with id 1.
		list.performItemClick(row, 20 + list.getHeaderViewsCount(), 20);
		Intent i = next(a, OppertunityDetail.class);
		assertTrue(i.getBooleanExtra("doNotShowCommpany", false));
		assertEquals("1", ((OpportunityItem) i.getSerializableExtra("opportunity")).getId());
	}

	@Test
	public void theSearchRequestCarriesAKeywordWithMarkupCharactersAsTyped() throws Exception {
		// Builds the request body without sending it; the keyword holds < and &.
		String xml = new OpportunityParse(Constants.companyId, "3", "20", "", "", "M8<M10 & M12", "no").getSendXML();
		XmlPullParser p = Xml.newPullParser();
		p.setInput(new StringReader(xml));
		// The loop body is empty because next() both advances the parser and feeds the test,
		// stopping at the keywords start tag.
		while (p.next() != XmlPullParser.START_TAG || !"keywords".equals(p.getName())) {
		}
		// nextText() returns the decoded text, so an equal string shows < and & were escaped in
		// the XML rather than breaking it.
		assertEquals("M8<M10 & M12", p.nextText());
	}

	private static OpportunityItem item(String id) {
		// A supply post, belong_id 1, whose content_url points at StubServer's page for that id.
		OpportunityItem o = new OpportunityItem();
		o.setId(id);
		o.setContent("供应数控车床");
		o.setCompany("华信机械制造有限公司");
		o.setBelong_id("1");
		o.setContent_url(StubServer.BASE + "/supply/page?id=" + id);
		return o;
	}

	@Test
	public void detailShowsPageBigImageCompanyFavouriteShareAndComments() throws Exception {
		OppertunityDetail a = start(OppertunityDetail.class, new Intent().putExtra("opportunity", item("1")));
		WebView web = a.findViewById(R.id.content);
		// The WebView loads the item's URL with from=android and a font size appended; with no
		// visible extra in the Intent the edit button stays hidden.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(StubServer.BASE + "/supply/page?id=1&from=android&fontsize="));
		assertEquals(View.GONE, a.findViewById(R.id.edit_btn).getVisibility());

		TextView fav = a.findViewById(R.id.collection);
		// Tapping favourite turns its label into the collected string.
		fav.performClick();
		assertEquals(a.getString(R.string.collectionedstr), fav.getText().toString());

		// Share starts a chooser wrapping a plain-text Intent whose text includes the company
		// name.
		a.findViewById(R.id.share).performClick();
		Intent share = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains("华信机械制造有限公司"));
		assertEquals("text/plain", text.getType());

		// tapping a picture of the page shows it big (the page calls from the WebView's bridge thread)
		Object showImg = shadowOf(web).getJavascriptInterface("showImg");
		// clickMethod is found by reflection on the object registered as showImg, then run on its
		// own thread and joined, so the wait below sees what the app did after that thread ended.
		Method click = showImg.getClass().getMethod("clickMethod", String.class);
		click.setAccessible(true);
		Thread bridge = new Thread(() -> {
			try {
				click.invoke(showImg, StubServer.BASE + "/upload/seed1.png?w=big");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		bridge.start();
		bridge.join();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.download) != null);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The big picture is requested with a maxWidth field, matched by path among all requests.
		waitFor(() -> StubServer.requests().stream().anyMatch(r -> r.path.equals("/upload/seed1.png") && r.fields.containsKey("maxWidth")));

		// A company link inside the page is passed to the WebViewClient, which starts the yellow
		// pages screen.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, StubServer.BASE + "/company?enterprise_id=1&from=supply");
		next(a, YelloPageActivity.class);


		// Comments take the place of the content layout; the comment request carries section 3 and
		// the item id as param_id.
		a.findViewById(R.id.comment).performClick();
		waitFor(() -> a.findViewById(R.id.contentLayout).getVisibility() == View.GONE);
		assertEquals("3", StubServer.last("portal2.7").get("section_id"));
		assertEquals("1", StubServer.last("portal2.7").get("param_id"));
		TextView edit = a.findViewById(R.id.comment_edit);
		// Focus is requested before typing; a sent comment shows as a success toast.
		edit.requestFocus();
		edit.setText("请问最低价多少？");
		a.findViewById(R.id.send_comm).performClick();
		waitFor(() -> a.getString(R.string.send_comment_success).equals(toast()));
	}

	@Test
	public void mySupplyListsPostsByTypeWithPagingAndReviewMark() {
		MySupplyActivity a = mySupply();
		ListView all = page(a, 0);
		// 20 rows on the first page; the footer asks for page 2, bringing the total to 22.
		waitFor(() -> rows(all).getCount() == 20);
		int more = count("portal3.11", "page_num", "2");
		footer(all).performClick();
		waitFor(() -> rows(all).getCount() == 22);
		StubServer.Req q = StubServer.last("portal3.11");
		assertEquals(more + 1, count("portal3.11", "page_num", "2"));
		// The all page sends category_id -1 and the logged-in user's number.
		assertEquals("-1", q.get("category_id"));
		assertEquals("13800000000", q.get("user_name"));
		// Row 18 is a post awaiting review, whose title carries the pending prefix.
		View pending = rows(all).getView(18, null, all);
		assertEquals("（待审）供应化工原料", text(pending, R.id.title_text));

		// Selecting the supply box moves to page 1, whose list holds only type 1 posts, fewer than
		// the all page's 22.
		a.findViewById(R.id.my_supply_supply_box).performClick();
		assertTrue(a.findViewById(R.id.my_supply_supply_text).isSelected());
		ListView supply = page(a, 1);
		waitFor(() -> rows(supply).getCount() > 0);
		for (int i = 0; i < rows(supply).getCount(); i++) {
			assertEquals(1, ((MySupplyModel) rows(supply).getItem(i)).getType());
		}
		assertTrue(rows(supply).getCount() < 22);
	}

	private static File png() throws Exception {
		// A real 40 by 30 PNG in a temp file, so picking it gives the app an image it can decode
		// and upload.
		File f = File.createTempFile("pick", ".png");
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff3366cc);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}

	@Test
	public void publishRefusesEmptyFieldsUploadsAPictureAndTheNewPostShowsInMySupply() throws Exception {
		Constants.mobileNumber = "13800000001";
		MySupplyActivity list = mySupply();
		ListView all = page(list, 0);
		// The wait confirms my supply asked for this user's list before publishing starts.
		waitFor(() -> StubServer.last("portal3.11") != null && "13800000001".equals(StubServer.last("portal3.11").get("user_name")));
		list.findViewById(R.id.publish_supply_btn).performClick();
		MySupplyPublishActivity p = start(MySupplyPublishActivity.class, next(list, MySupplyPublishActivity.class));
		// Saving with no title, then with no content, is refused by toast, and the unchanged count
		// shows neither reached the server.
		int sent = count("portal3.12", "user_name", "13800000001");
		p.findViewById(R.id.menu_save_btn).performClick();
		assertEquals(p.getString(R.string.my_supply_publish_title_not_null), toast());
		((TextView) p.findViewById(R.id.publish_title_text)).setText("求购纯棉布料");
		p.findViewById(R.id.menu_save_btn).performClick();
		assertEquals(p.getString(R.string.my_supply_publish_content_not_null), toast());
		assertEquals(sent, count("portal3.12", "user_name", "13800000001"));

		// Item 1 of the type dialog makes the post a buy post, sent as business_type 2; item 1 of
		// the picture dialog asks for content by ACTION_GET_CONTENT.
		p.findViewById(R.id.publish_type_text).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		p.findViewById(R.id.upload_img1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(p).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// A cancelled pick leaves the progress box hidden; a picked file opens the second slot and
		// uploads, after which the progress box hides again.
		shadowOf(p).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertEquals(View.GONE, p.findViewById(R.id.upload_pro_box1).getVisibility());
		shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png())));
		assertEquals(View.VISIBLE, p.findViewById(R.id.upload_box2).getVisibility());
		waitFor(() -> p.getString(R.string.upload_succ).equals(toast()));
		assertEquals(View.GONE, p.findViewById(R.id.upload_pro_box1).getVisibility());

		((TextView) p.findViewById(R.id.publish_content_text)).setText("长期求购纯棉布料，量大从优。");
		// With content set the save goes through and the activity finishes; the picture field
		// holds the uploaded name, which starts with up.
		p.findViewById(R.id.menu_save_btn).performClick();
		waitFor(p::isFinishing);
		StubServer.Req q = StubServer.last("portal3.12");
		assertEquals("2", q.get("business_type"));
		assertTrue(q.get("new_imag1Name").startsWith("up"));
		assertEquals("发布成功，请等待审核", toast());

		// The new post shows first on the still-open all page, with the pending prefix and the
		// uploaded image URL.
		waitFor(() -> rows(all).getCount() > 0 && "（待审）求购纯棉布料".equals(text(rows(all).getView(0, null, all), R.id.title_text)));
		assertTrue(((MySupplyModel) rows(all).getItem(0)).getImgUrl1().startsWith(StubServer.BASE + "/upload/up"));
	}

	@Test
	public void editFromTheDetailLoadsPicturesAndTheChangeShowsInListAndDetail() {
		Constants.mobileNumber = "13800000002";
		MySupplyActivity list = mySupply();
		ListView all = page(list, 0);
		waitFor(() -> rows(all).getCount() > 0);
		MySupplyModel m = (MySupplyModel) rows(all).getItem(0);
		// Opening a post from my supply passes visible=true, and the detail then offers its edit
		// button.
		all.performItemClick(rows(all).getView(0, null, all), all.getHeaderViewsCount(), 0);
		Intent di = next(list, OppertunityDetail.class);
		assertTrue(di.getBooleanExtra("visible", false));
		OppertunityDetail d = start(OppertunityDetail.class, di);
		d.findViewById(R.id.edit_btn).performClick();
		MySupplyEditActivity e = start(MySupplyEditActivity.class, next(d, MySupplyEditActivity.class));
		assertEquals(m.getTitle(), ((TextView) e.findViewById(R.id.publish_title_text)).getText().toString());
		String pic = m.getImgUrl1().substring(StubServer.BASE.length());
		// The edit form is filled from the post; its first picture is fetched from StubServer by
		// path and replaces the upload icon once loaded.
		waitFor(() -> StubServer.requests().stream().anyMatch(r -> r.path.equals(pic)));
		ImageView img1 = e.findViewById(R.id.upload_img1);
		waitFor(() -> shadowOf(img1.getDrawable()).getCreatedFromResId() != R.drawable.upload_icon);

		((TextView) e.findViewById(R.id.publish_title_text)).setText("供应LED灯具（现货）");
		// Saving sends portal3.13 with the post id and keeps the existing picture URL as
		// new_imag1Name, since no new picture was chosen.
		e.findViewById(R.id.menu_save_btn).performClick();
		waitFor(e::isFinishing);
		StubServer.Req q = StubServer.last("portal3.13");
		assertEquals(String.valueOf(m.getId()), q.get("business_id"));
		assertEquals(m.getImgUrl1(), q.get("new_imag1Name"));
		assertEquals("修改成功，请等待审核", toast());

		// Both the list row and the still-open detail see the change: the row's title updates and
		// the detail's next edit Intent carries the new title.
		waitFor(() -> "（待审）供应LED灯具（现货）".equals(text(rows(all).getView(0, null, all), R.id.title_text)));
		assertEquals(m.getImgUrl1(), ((MySupplyModel) rows(all).getItem(0)).getImgUrl1());
		d.findViewById(R.id.edit_btn).performClick();
		MySupplyModel again = (MySupplyModel) next(d, MySupplyEditActivity.class).getSerializableExtra("model");
		assertEquals("供应LED灯具（现货）", again.getTitle());
	}

	@Test
	public void editOpenedWithoutAPostPublishesTheFormAsNew() {
		Constants.mobileNumber = "13800000001";
		// Opened with from=more and no post, the form's save sends a publish, portal3.12, not an
		// edit.
		MySupplyEditActivity e = start(MySupplyEditActivity.class, new Intent().putExtra("from", "more"));
		((TextView) e.findViewById(R.id.publish_title_text)).setText("供应不锈钢管");
		((TextView) e.findViewById(R.id.publish_content_text)).setText("各种规格不锈钢管现货。");
		e.findViewById(R.id.menu_save_btn).performClick();
		waitFor(e::isFinishing);
		assertEquals("供应不锈钢管", StubServer.last("portal3.12").get("business_title"));
	}

	@Test
	public void deleteRemovesTheRowAfterTheConfirm() {
		Constants.mobileNumber = "13800000002";
		MySupplyActivity a = mySupply();
		ListView all = page(a, 0);
		// This user has exactly two posts, so the removal shows as a count of one.
		waitFor(() -> rows(all).getCount() == 2);
		long id = ((MySupplyModel) rows(all).getItem(0)).getId();
		rows(all).getView(0, null, all).findViewById(R.id.delete_img).performClick();
		// The delete icon asks first; only the positive button sends portal3.14 with the row's id.
		assertEquals(a.getString(R.string.is_delete_this_supply_text), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		confirm();
		waitFor(() -> rows(all).getCount() == 1);
		assertEquals(String.valueOf(id), StubServer.last("portal3.14").get("business_id"));
		assertEquals("删除成功", toast());
	}

	@Test
	public void myOrdersListOpenAnOrderAndDeleteOneAlreadyDeletedElsewhere() {
		MoreActivity m = start(MoreActivity.class, new Intent().putExtra("mChannelList", new ChannelList()));
		m.findViewById(R.id.my_order).performClick();
		MyOrderActivity a = start(MyOrderActivity.class, next(m, MyOrderActivity.class));
		ListView list = a.findViewById(R.id.listView);
		// The default user has at least three orders; the last row is the one opened, with
		// position and id both n - 1.
		waitFor(() -> list.getAdapter().getCount() >= 3);
		assertEquals(a.getString(R.string.my_order), text(a.getWindow().getDecorView(), R.id.titlestr));
		int n = list.getAdapter().getCount();
		View row = list.getAdapter().getView(n - 1, null, list);
		assertEquals("数控车床 CK6140", text(row, R.id.title_text));
		list.performItemClick(row, n - 1, n - 1);
		MyOrderDetailActivity d = start(MyOrderDetailActivity.class, next(a, MyOrderDetailActivity.class));
		// The detail screen shows the order's fields as StubServer returned them.
		assertEquals("2", text(d.getWindow().getDecorView(), R.id.my_order_num));
		assertEquals("请尽快发货", text(d.getWindow().getDecorView(), R.id.my_order_desc));

		// another user's order, open on two screens: deleted on the first, then missing on the second
		Constants.mobileNumber = "13900000000";
		// Two screens for the same user hold their own lists; deleting on one doesn't refresh the
		// other.
		MyOrderActivity one = start(MyOrderActivity.class, new Intent());
		MyOrderActivity two = start(MyOrderActivity.class, new Intent());
		ListView l1 = one.findViewById(R.id.listView), l2 = two.findViewById(R.id.listView);
		waitFor(() -> l1.getAdapter().getCount() == 1 && l2.getAdapter().getCount() == 1);
		l1.getAdapter().getView(0, null, l1).findViewById(R.id.delete_img).performClick();
		confirm();
		waitFor(() -> "删除成功".equals(toast()) && l1.getAdapter().getCount() == 0);
		// An emptied list shows the no-order text.
		assertEquals(a.getString(R.string.no_order_str), text(one.getWindow().getDecorView(), R.id.nodatatext));
		// The second screen still lists the order; its delete gets the server's not-found reply as
		// a toast while the row stays.
		l2.getAdapter().getView(0, null, l2).findViewById(R.id.delete_img).performClick();
		confirm();
		waitFor(() -> "该预约不存在".equals(toast()));
		assertEquals(1, l2.getAdapter().getCount());
		// advance_id 4 is the id of that single order.
		assertEquals("4", StubServer.last("portal3.16").get("advance_id"));
	}

	@Test
	public void aResultReplyShowsTheServersMessageInMySupplyAndMyOrders() {
		Constants.mobileNumber = "13700000000";
		// This user gets an error result from StubServer, and each screen shows its message as a
		// toast.
		MyOrderActivity o = start(MyOrderActivity.class, new Intent());
		waitFor(() -> "用户不存在，请重新登录".equals(toast()));
		assertEquals(View.VISIBLE, o.findViewById(R.id.nodatatext).getVisibility());

		// Clearing the toasts from the orders screen lets the second wait see only my supply's
		// message.
		ShadowToast.reset();
		MySupplyActivity s = start(MySupplyActivity.class, new Intent());
		waitFor(() -> "用户不存在，请重新登录".equals(toast()));
		// My supply's empty text shows the network-failure string after the error reply.
		TextView empty = fragment(s, 0).getView().findViewById(R.id.nodatatext);
		waitFor(() -> s.getString(R.string.net_failure).equals(empty.getText().toString()));
	}

	@Test
	public void aRefusedUploadShowsFailureAndPublishesNoPicture() throws Exception {
		Constants.mobileNumber = "13800000001";
		MySupplyPublishActivity p = start(MySupplyPublishActivity.class, new Intent());
		// A file named .png whose bytes are text, not an image, so its upload fails.
		File notImage = File.createTempFile("note", ".png");
		FileOutputStream out = new FileOutputStream(notImage);
		out.write("not a picture".getBytes("UTF-8"));
		out.close();
		// currentPath and photoType are set by reflection and onActivityForResult is called
		// directly, taking the step the picker result would lead to; photoType 1 targets the first
		// slot.
		Field path = BasePhotoActivity.class.getDeclaredField("currentPath");
		path.setAccessible(true);
		path.set(p, notImage.getAbsolutePath());
		Method picked = MySupplyPublishActivity.class.getDeclaredMethod("onActivityForResult");
		picked.setAccessible(true);
		Field photoType = MySupplyPublishActivity.class.getDeclaredField("photoType");
		photoType.setAccessible(true);
		photoType.set(p, 1);
		picked.invoke(p);
		// The failure shows as a toast and the progress box hides again.
		waitFor(() -> p.getString(R.string.upload_fail).equals(toast()));
		assertEquals(View.GONE, p.findViewById(R.id.upload_pro_box1).getVisibility());

		((TextView) p.findViewById(R.id.publish_title_text)).setText("供应五金配件");
		((TextView) p.findViewById(R.id.publish_content_text)).setText("各类五金配件现货供应。");
		// The post still publishes, with an empty picture name.
		p.findViewById(R.id.menu_save_btn).performClick();
		waitFor(p::isFinishing);
		assertEquals("", StubServer.last("portal3.12").get("new_imag1Name"));
	}
}
