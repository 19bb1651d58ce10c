/*
 * Drives the directory screens under Robolectric: company and product lists, company detail, maps,
 * booking, comments, and the XML parsers on empty or broken replies. Each test builds a bare host
 * Activity, opens the real pages or activities, and uses waitFor to wait for their asynchronous
 * replies. It then checks the views, the parameters StubServer last received, or the records Data
 * holds. The small helpers below draw rows through the list adapter, trigger paging by drawing the
 * footer, and click rows. Login state lives in static Constants fields, cleared before every test
 * and set by logIn, which, like start and waitFor, is inherited from AppTestBase.
 */
package com.zalrorix.portals_package3399;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.MapView;
import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.net.NetTaskResultInterface;
import com.zalrorix.framework.parser.AbstractBaseParser;
import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.map.OverItemT;
import com.zalrorix.portals_package3399.parse.cate_product.CategoryProdParse;
import com.zalrorix.portals_package3399.parse.cate_product.CategoryProduct;
import com.zalrorix.portals_package3399.parse.yellow10_mycomment.MyCommentEntity;
import com.zalrorix.portals_package3399.parse.yellow10_mycomment.Yellow10_mycomment;
import com.zalrorix.portals_package3399.parse.yellow1_2.YellowParse1_2;
import com.zalrorix.portals_package3399.parse.yellow1_3.SubSectionListEntity;
import com.zalrorix.portals_package3399.parse.yellow1_3.YellowParse1_3;
import com.zalrorix.portals_package3399.parse.yellow1_7.EnterpriseIntro;
import com.zalrorix.portals_package3399.parse.yellow1_7.YellowParser1_7;
import com.zalrorix.portals_package3399.parse.yellow1_8.Product;
import com.zalrorix.portals_package3399.parse.yellow1_9.Evaluation;
import com.zalrorix.portals_package3399.utils.FileManager;
import com.zalrorix.portals_package3399.views.CompanyPage;
import com.zalrorix.portals_package3399.views.ProductPage;
import com.zalrorix.portals_package3399.views.sonviews.AroundMapActivity;
import com.zalrorix.portals_package3399.views.sonviews.BookActivity;
import com.zalrorix.portals_package3399.views.sonviews.CompanyMapActivity;
import com.zalrorix.portals_package3399.views.sonviews.JobByCompanyActivity;
import com.zalrorix.portals_package3399.views.sonviews.LoginActivity;
import com.zalrorix.portals_package3399.views.sonviews.MyAllCommentActivity;
import com.zalrorix.portals_package3399.views.sonviews.NewsDetail;
import com.zalrorix.portals_package3399.views.sonviews.OpportunityOneCompanyActivity;
import com.zalrorix.portals_package3399.views.sonviews.ProductIntro;
import com.zalrorix.portals_package3399.views.sonviews.ProductListActivity;
import com.zalrorix.portals_package3399.views.sonviews.SubProductCategory;
import com.zalrorix.portals_package3399.views.sonviews.YelloPageActivity;
import com.zalrorix.portals_package3399.views.sonviews.YelloPageActivitySon;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Data;
import stubserver.StubServer;

public class YellowTest extends AppTestBase {

	/**
	 * Constants.isLogIn and Constants.mobileNumber are static and survive from test to test, so a
	 * login in one test would leak into the next. Clearing them first means the tests that expect
	 * the login screen (booking, subscribing) see a logged-out user.
	 */
	@Before
	public void logOut() {
		Constants.isLogIn = false;
		Constants.mobileNumber = "";
	}

	/**
	 * A plain Activity taken through its lifecycle by setup(). Tests use it as the context pages
	 * draw into and as the starter whose next started Intent they read.
	 */
	private static Activity host() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Waits for the next Activity the given one starts. */
	private static Intent next(Activity a) {
		// The one-element array lets the lambda keep the Intent it polled, since a lambda can only
		// capture effectively final locals. Robolectric's getNextStartedActivity removes the
		// Intent it returns, so it must be stored here rather than read a second time.
		Intent[] it = new Intent[1];
		waitFor(() -> (it[0] = shadowOf(a).getNextStartedActivity()) != null);
		return it[0];
	}

	private static ListView list(View root, int id) {
		return (ListView) root.findViewById(id);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The row's own view, drawn by the list's adapter as the ListView would. */
	private static View row(ListView lv, int position) {
		// A null convertView makes the adapter build a fresh row on every call. Drawing the last
		// row is how the footer notices it has been reached and asks for the next page.
		return lv.getAdapter().getView(position, null, lv);
	}

	/** Draws the footer row (as scrolling to it would) until the list holds n rows. */
	private static void more(ListView lv, int n) {
		// Example: 10 companies plus the footer give 11 rows, and n is 12. Row 10, the footer, is
		// drawn, the page-2 reply arrives, and the count reaches 12. The count > 1 guard skips
		// drawing while the list holds no data rows.
		waitFor(() -> {
			int count = lv.getAdapter().getCount();
			if (count < n && count > 1) {
				row(lv, count - 1);
			}
			return lv.getAdapter().getCount() == n;
		});
	}

	/** The rows the list shows; 0 before it has an adapter. */
	private static int count(ListView lv) {
		// Lists get their adapter only after the first reply, so waitFor conditions can poll this
		// from the start without a null dereference.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
	}

	private static void click(ListView lv, int position) {
		// The position is passed as both the position and the row id.
		lv.performItemClick(row(lv, position), position, position);
	}

	private static YelloPageActivity company(String id) {
		Activity a = host();
		// Fetches the company with YellowParser1_7 through Constants.netWork, and on the reply
		// starts YelloPageActivity with the parsed EnterpriseIntro, the same extra a list row
		// click carries. next then waits for that Intent and start launches the detail screen.
		Constants.netWork(e -> a.startActivity(new Intent(a, YelloPageActivity.class).putExtra("enterpriseIntro", (EnterpriseIntro) e)),
				new YellowParser1_7(Constants.companyId, id), null, a);
		return start(YelloPageActivity.class, next(a));
	}

	private static BaseEntity parse(AbstractBaseParser p, String xml) throws Exception {
		// Feeds an XML string straight into the parser's myParser, with no network, so the tests
		// can check how parsers treat edge-case replies.
		XmlPullParser xp = XmlPullParserFactory.newInstance().newPullParser();
		xp.setInput(new StringReader(xml));
		return p.myParser(xp);
	}

	// directory tabs, a category, load more
	@Test
	public void companyDirectoryByCategoryWithMore() {
		Activity a = host();
		CompanyPage page = new CompanyPage(a);
		page.loadView(null);
		ListView lv = list(page.mainView, R.id.listview);
		// loadView fetches the list asynchronously, so the adapter appears only after the reply.
		waitFor(() -> count(lv) > 0);
		LinearLayout tabs = (LinearLayout) page.mainView.findViewById(R.id.inner_layout);
		assertEquals(5, tabs.getChildCount());
		assertEquals("华信机械制造有限公司", text(row(lv, 0), R.id.company_name));
		assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.isvipid).getVisibility());
		// 10 companies and the footer, whose drawing asks for page 2
		assertEquals(11, lv.getAdapter().getCount());
		more(lv, 12);
		// page_num 2 confirms that drawing the footer asked for the second page.
		assertEquals("2", StubServer.last("portal1.3").get("page_num"));
		tabs.getChildAt(1).performClick();
		// Waits on both the new category_id and the new row count, so the next assertion reads the
		// refreshed list and not the first category's rows.
		waitFor(() -> "2".equals(StubServer.last("portal1.3").get("category_id")) && lv.getAdapter().getCount() == 1);
		assertEquals("宏达化工有限公司", text(row(lv, 0), R.id.company_name));
	}

	// a row opens the company detail, carrying the company id
	@Test
	public void rowOpensCompanyDetail() {
		Activity a = host();
		CompanyPage page = new CompanyPage(a);
		page.loadView(null);
		ListView lv = list(page.mainView, R.id.listview);
		waitFor(() -> count(lv) > 0);
		click(lv, 0);
		Intent it = next(a);
		// The detail screen receives the whole parsed company, and its enterpriseId is the id the
		// row stood for.
		EnterpriseIntro intro = (EnterpriseIntro) it.getSerializableExtra("enterpriseIntro");
		assertEquals("1", intro.getEnterpriseId());
		YelloPageActivity d = start(YelloPageActivity.class, it);
		assertEquals("华信机械制造有限公司", text(d.getWindow().getDecorView(), R.id.companyName));
		assertEquals("北京市朝阳区建国路88号", text(d.getWindow().getDecorView(), R.id.address));
		assertEquals("机械制造", text(d.getWindow().getDecorView(), R.id.categroy));
	}

	@Test
	public void detailKeepsRequestedIdWhenReplyHasNone() throws Exception {
		// The reply carries a name but no id. The parser keeps the requested id 7, fills absent
		// imgUrl and is_cate with empty strings, and leaves the latitude null.
		EnterpriseIntro e = (EnterpriseIntro) parse(new YellowParser1_7("", "7"),
				"<?xml version=\"1.0\"?><dns><enterprise><name>n</name></enterprise></dns>");
		assertEquals("7", e.getEnterpriseId());
		assertEquals("", e.getImgUrl());
		assertEquals("", e.getIs_cate());
		assertNull(e.getLat());
	}

	// the telephone opens the dialer
	@Test
	public void telephoneOpensDialer() {
		YelloPageActivity d = company("1");
		d.findViewById(R.id.tel).performClick();
		// The tel view starts ACTION_DIAL with a tel: URI, which opens the dialer with the number
		// rather than placing a call.
		Intent it = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, it.getAction());
		assertEquals("tel:010-88886666", it.getDataString());
	}

	// a marker at the company's position; none without a position
	@Test
	public void addressShowsCompanyOnMap() {
		YelloPageActivity d = company("1");
		d.findViewById(R.id.address).performClick();
		CompanyMapActivity m = start(CompanyMapActivity.class, shadowOf(d).getNextStartedActivity());
		MapView map = (MapView) m.findViewById(R.id.bmapView);
		assertEquals(1, map.getOverlays().size());
		OverItemT o = (OverItemT) map.getOverlays().get(0);
		// Latitude is in micro-degrees: 39915000 is 39.915 degrees.
		assertEquals(39915000, o.getItem(0).getPoint().getLatitudeE6());
		// onTap returns true when it handles the tap, and it shows the popup holding the company
		// name.
		assertTrue(o.onTap(o.getItem(0).getPoint(), map));
		assertEquals("华信机械制造有限公司", text(map, R.id.poptext));
		assertEquals(View.VISIBLE, ((View) map.findViewById(R.id.poptext).getParent()).getVisibility());

		// Company 5 has no position, so the map opens without any marker overlay.
		YelloPageActivity none = company("5");
		none.findViewById(R.id.address).performClick();
		m = start(CompanyMapActivity.class, shadowOf(none).getNextStartedActivity());
		assertTrue(((MapView) m.findViewById(R.id.bmapView)).getOverlays().isEmpty());
	}

	// the nearby map marks the companies of a category
	@Test
	public void nearbyMapsCategoryCompanies() {
		Activity a = host();
		CompanyPage page = new CompanyPage(a);
		page.loadView(null);
		waitFor(() -> count(list(page.mainView, R.id.listview)) > 0);
		View nearby = page.mainView.findViewById(R.id.nearbybtn);
		assertEquals(View.VISIBLE, nearby.getVisibility());
		nearby.performClick();
		AroundMapActivity m = start(AroundMapActivity.class, shadowOf(a).getNextStartedActivity());
		MapView map = (MapView) m.findViewById(R.id.bmapView);
		// One overlay per company on the first page of the default category, whose id is 1.
		waitFor(() -> map.getOverlays().size() == 10);
		assertEquals("1", StubServer.last("portal1.3").get("category_id"));
	}

	// intro text; product categories, a category's products, load more
	@Test
	public void introAndProducts() {
		YelloPageActivity d = company("1");
		d.findViewById(R.id.company_intro_button).performClick();
		YelloPageActivitySon intro = start(YelloPageActivitySon.class, shadowOf(d).getNextStartedActivity());
		assertTrue(text(intro.getWindow().getDecorView(), R.id.intro).startsWith("华信机械制造有限公司成立于2005年"));

		d.findViewById(R.id.company_project_button).performClick();
		YelloPageActivitySon cats = start(YelloPageActivitySon.class, next(d));
		ListView lv = list(cats.findViewById(R.id.partLayout), R.id.listview);
		// Company 1 has two product categories. Clicking the second one requests portal1.8 with
		// that category's id, 102.
		assertEquals(2, lv.getAdapter().getCount());
		click(lv, 1);
		YelloPageActivitySon prods = start(YelloPageActivitySon.class, next(cats));
		assertEquals("102", StubServer.last("portal1.8").get("category_id"));
		ListView pl = list(prods.findViewById(R.id.partLayout), R.id.listview);
		assertEquals(4, pl.getAdapter().getCount());
		assertEquals("液压泵HP-10", text(row(pl, 0), R.id.produ_name));

		YelloPageActivity all = company("2");
		all.findViewById(R.id.company_project_button).performClick();
		YelloPageActivitySon son = start(YelloPageActivitySon.class, next(all));
		ListView sl = list(son.findViewById(R.id.partLayout), R.id.listview);
		// Company 2's product button leads straight to a product list, with 10 rows on the first
		// page.
		assertEquals(10, sl.getAdapter().getCount());
		AbsListView.OnScrollListener scroll = shadowOf(sl).getOnScrollListener();
		// First visible 5 plus 5 visible equals the total of 10, so the last row is in view. The
		// listener then loads the next page once scrolling settles to idle.
		scroll.onScroll(sl, 5, 5, 10);
		scroll.onScrollStateChanged(sl, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		scroll.onScrollStateChanged(sl, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> sl.getAdapter().getCount() == 11);
		assertEquals("2", StubServer.last("portal1.8").get("page_num"));
	}

	// gallery of one company's products, booking kept as an order of my orders
	@Test
	public void productDetailAndBooking() {
		YelloPageActivity d = company("2");
		d.findViewById(R.id.company_project_button).performClick();
		YelloPageActivitySon son = start(YelloPageActivitySon.class, next(d));
		click(list(son.findViewById(R.id.partLayout), R.id.listview), 1);
		ProductIntro p = start(ProductIntro.class, shadowOf(son).getNextStartedActivity());
		waitFor(() -> "硫酸铝".equals(text(p.getWindow().getDecorView(), R.id.name)));
		// The pointLayout holds one indicator per product in the gallery, 10 here.
		assertEquals(10, ((LinearLayout) p.findViewById(R.id.pointLayout)).getChildCount());
		p.findViewById(R.id.book).performClick();
		// Booking while logged out goes to the login screen instead of the booking form.
		assertEquals(LoginActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());

		logIn();
		p.findViewById(R.id.book).performClick();
		Intent it = shadowOf(p).getNextStartedActivity();
		// After logIn, booking opens BookActivity for the selected product, id 14.
		assertEquals("14", it.getStringExtra("productId"));
		BookActivity b = start(BookActivity.class, it);
		((EditText) b.findViewById(R.id.book_count)).setText("3");
		((EditText) b.findViewById(R.id.book_remark)).setText("尽快发货");
		b.findViewById(R.id.book).performClick();
		// Submitting posts the order asynchronously, so the test waits until Data holds a record
		// matching both the product and the remark.
		waitFor(() -> !Data.find("order", "product_id", "14", "remark", "尽快发货").isEmpty());
		Map<String, String> order = Data.find("order", "product_id", "14", "remark", "尽快发货").get(0);
		// The order records the mobile number set by logIn, the typed quantity and the company
		// name.
		assertEquals("13800000000", order.get("user"));
		assertEquals("3", order.get("productSum"));
		assertEquals("宏达化工有限公司", order.get("enterName"));
	}

	// a picture that does not decode, and one whose download fails, keep the gallery up
	@Test
	public void productPicturesUndecodableOrMissing() {
		// a device decodes no picture from bytes that are none
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// saveFile writes the non-image bytes under the cache name FileManager derives for the
		// broken URL, so that URL reads cached bytes that fail to decode. The missing URL has
		// nothing cached, so its download is attempted and fails.
		FileManager fm = new FileManager("portals_package3399/mh_product");
		String broken = "http://127.0.0.1:18080/img/broken.png", missing = "http://127.0.0.1:18080/none/missing.png";
		FileManager.saveFile("portals_package3399/mh_product/" + fm.getFileName(broken), "no picture".getBytes());
		ArrayList<Product> list = new ArrayList<Product>();
		for (String pic : new String[] { broken, missing }) {
			Product p = new Product();
			p.setProductPic(pic);
			list.add(p);
		}
		// ProductIntro is given the product list directly, skipping the company screens.
		ProductIntro p = start(ProductIntro.class, new Intent().putParcelableArrayListExtra("productList", list));
		Gallery g = (Gallery) ((LinearLayout) p.findViewById(R.id.gallery_frame)).getChildAt(0);
		// The first draw of position 1 starts its download; the next draw checks what shows
		// meanwhile.
		g.getAdapter().getView(1, null, g);
		// drawn again while its download is under way or failed: the placeholder, not an empty picture
		assertNotNull(((ImageView) g.getAdapter().getView(1, null, g).findViewById(R.id.img)).getDrawable());
		// a file that does not decode: the placeholder too
		assertNotNull(((ImageView) g.getAdapter().getView(0, null, g).findViewById(R.id.img)).getDrawable());
	}

	// favourite, subscribe (login first), share, download the client
	@Test
	public void favouriteSubscribeShareDownload() {
		YelloPageActivity d = company("1");
		d.findViewById(R.id.do_sub).performClick();
		// Subscribing while logged out starts the login screen for a result.
		assertEquals(LoginActivity.class.getName(), shadowOf(d).getNextStartedActivityForResult().intent.getComponent().getClassName());
		logIn();
		d.findViewById(R.id.do_sub).performClick();
		// After logIn, subscribing sends portal3.7 and shows a toast; the test waits for both.
		waitFor(() -> StubServer.last("portal3.7") != null && ShadowToast.getLatestToast() != null);
		assertEquals("1", StubServer.last("portal3.7").get("enter_id"));

		d.findViewById(R.id.collection).performClick();
		// Tapping the collection control switches its label to the collected text.
		assertEquals(d.getString(R.string.collectionedstr), ((TextView) d.findViewById(R.id.collection)).getText().toString());

		d.findViewById(R.id.company_share_button).performClick();
		// Sharing starts a chooser, and the chooser's EXTRA_INTENT holds the actual share Intent
		// with the company name in its text.
		Intent share = shadowOf(d).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("华信机械制造有限公司"));

		View download = d.findViewById(R.id.download_url_button);
		assertEquals(View.VISIBLE, download.getVisibility());
		download.performClick();
		assertEquals("http://127.0.0.1:18080/static/huaxin.apk", shadowOf(d).getNextStartedActivity().getDataString());
		// Company 2 has no download address, so its download button is hidden.
		assertEquals(View.GONE, company("2").findViewById(R.id.download_url_button).getVisibility());
	}

	// the company's opportunities and jobs
	@Test
	public void companyOpportunitiesAndJobs() {
		YelloPageActivity d = company("1");
		d.findViewById(R.id.company_supply_text).performClick();
		Intent it = shadowOf(d).getNextStartedActivity();
		assertEquals(OpportunityOneCompanyActivity.class.getName(), it.getComponent().getClassName());
		start(OpportunityOneCompanyActivity.class, it);
		// The opportunities screen loads the company's items through portal3.6.
		waitFor(() -> StubServer.last("portal3.6") != null);
		d.findViewById(R.id.company_job_offers_text).performClick();
		it = shadowOf(d).getNextStartedActivity();
		// The jobs screen receives the enterprise id, and its request sends it as enter_id.
		assertEquals("1", it.getStringExtra("enterId"));
		JobByCompanyActivity j = start(JobByCompanyActivity.class, it);
		ListView lv = list(j.getWindow().getDecorView(), R.id.listView);
		waitFor(() -> lv.getAdapter().getCount() > 5);
		assertEquals("1", StubServer.last("portal3.4").get("enter_id"));
	}

	// top categories, sub-levels with back, a category's products with paging
	@Test
	public void productDirectory() {
		Activity a = host();
		ProductPage page = new ProductPage(a);
		page.loadView(null);
		ListView lv = list(page.mainView, R.id.listview);
		// Three top categories on the product directory page.
		waitFor(() -> lv.getAdapter().getCount() == 3);
		click(lv, 0);
		SubProductCategory sub = start(SubProductCategory.class, shadowOf(a).getNextStartedActivity());
		ListView cats = list(sub.getWindow().getDecorView(), R.id.listview);
		waitFor(() -> cats.getAdapter().getCount() == 2);
		click(cats, 0);
		ListView prods = list(sub.getWindow().getDecorView(), R.id.product_list_view);
		// the footer asks for page 2 of the category shown
		more(prods, 8);
		assertEquals(View.VISIBLE, prods.getVisibility());
		assertEquals("11", StubServer.last("portal2.5").get("categoryId"));
		// The title shows the chosen sub-category. back restores the parent's title, shows the
		// category list again and hides the product list.
		assertEquals("机床", text(sub.getWindow().getDecorView(), R.id.subcategory));
		sub.findViewById(R.id.back).performClick();
		assertEquals("机械设备", text(sub.getWindow().getDecorView(), R.id.subcategory));
		assertEquals(View.VISIBLE, cats.getVisibility());
		assertEquals(View.GONE, prods.getVisibility());
		// the hardware back key restores the title too
		click(cats, 0);
		waitFor(() -> "机床".equals(text(sub.getWindow().getDecorView(), R.id.subcategory)));
		// onKeyDown is called directly to stand for the hardware back key.
		sub.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("机械设备", text(sub.getWindow().getDecorView(), R.id.subcategory));

		// The second top category opens ProductListActivity directly instead of a sub-level list.
		click(lv, 1);
		ProductListActivity pl = start(ProductListActivity.class, shadowOf(a).getNextStartedActivity());
		ListView l = list(pl.getWindow().getDecorView(), R.id.list_view);
		more(l, 11);
		assertEquals("工业纯碱", text(row(l, 0), R.id.prod_name));
		assertEquals("宏达化工有限公司", text(row(l, 0), R.id.comp_name));
		click(l, 10);
		// The clicked row's position is passed on to the next screen as the position extra.
		assertEquals(10, shadowOf(pl).getNextStartedActivity().getIntExtra("position", -1));
	}

	// my comments (those the user posted), each opening its item
	@Test
	public void myCommentsOpenTheirItems() throws Exception {
		logIn();
		MyAllCommentActivity c = start(MyAllCommentActivity.class, new Intent());
		ListView lv = list(c.getWindow().getDecorView(), R.id.list_view);
		// The comment list is requested with the logged-in user's mobile number.
		waitFor(() -> count(lv) >= 4);
		assertEquals("13800000000", StubServer.last("portal2.0").get("mobile_num"));
		// Comments carry a section id: those of section 2 open a company detail, and those of
		// section 1 open NewsDetail.
		int company = section(lv, "2");
		assertEquals("服务周到，产品质量不错。", text(row(lv, company), R.id.comm_content));
		assertEquals("华信机械制造有限公司", text(row(lv, company), R.id.comm_title));
		click(lv, company);
		assertEquals("1", ((EnterpriseIntro) next(c).getSerializableExtra("enterpriseIntro")).getEnterpriseId());
		click(lv, section(lv, "1"));
		assertEquals(NewsDetail.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
		// a next page whose reply has no list adds nothing
		int rows = count(lv);
		// backMore is the private callback for next-page replies. It is reached by reflection and
		// fed a parsed page-2 reply with no evaluation list, and the row count must stay the same.
		Field more = MyAllCommentActivity.class.getDeclaredField("backMore");
		more.setAccessible(true);
		((NetTaskResultInterface) more.get(c)).netTaskResultInterface(parse(new Yellow10_mycomment("", "", "", "20"),
				"<?xml version=\"1.0\"?><dns><page_flag>up</page_flag><page_num>2</page_num></dns>"));
		assertEquals(rows, count(lv));
	}

	/**
	 * A linear scan of the adapter items, matching each Evaluation's section id. Throwing
	 * AssertionError fails the test with a message instead of returning an index that is not
	 * there.
	 */
	private static int section(ListView lv, String id) {
		for (int i = 0; i < count(lv); i++) {
			if (id.equals(((Evaluation) lv.getAdapter().getItem(i)).getSectionID())) {
				return i;
			}
		}
		throw new AssertionError("no comment of section " + id);
	}

	@Test
	public void repliesWithoutAListKeepItNull() throws Exception {
		// A reply with no list element gives null lists from every parser shown. An empty
		// enterprisePage_list element gives an empty list instead, so callers can tell no list
		// apart from an empty one.
		String empty = "<?xml version=\"1.0\"?><dns><page_flag></page_flag><page_num>1</page_num></dns>";
		SubSectionListEntity s = (SubSectionListEntity) parse(new YellowParse1_3("", "2", "1", "1", ""), empty);
		assertNull(s.getEnterpriseList());
		assertNull(s.getExhibitionList());
		assertNull(((CategoryProduct) parse(new CategoryProdParse("1", ""), empty)).getProductList());
		assertNull(((MyCommentEntity) parse(new Yellow10_mycomment("", "", "", "20"), empty)).getEvaluationList());
		List<?> l = ((SubSectionListEntity) parse(new YellowParse1_3("", "2", "1", "1", ""),
				"<?xml version=\"1.0\"?><dns><enterprisePage_list></enterprisePage_list></dns>")).getEnterpriseList();
		assertNotNull(l);
		assertTrue(l.isEmpty());
		// a broken reply is a failure
		assertNull(parse(new YellowParse1_2("", "2", ""), "<?xml version=\"1.0\"?><dns><enterprise><id>1</dns>"));
	}
}
