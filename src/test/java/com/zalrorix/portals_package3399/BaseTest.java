package com.zalrorix.portals_package3399;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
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
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;

import com.zalrorix.android.interceptor.LoginInterceptor;
import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.net.DownloadTask;
import com.zalrorix.portals_package3399.net.interfaces.DownLoadImage;
import com.zalrorix.portals_package3399.parse.UrlBean;
import com.zalrorix.portals_package3399.parse.job.Job;
import com.zalrorix.portals_package3399.utils.CheckPhone;
import com.zalrorix.portals_package3399.utils.FileManager;
import com.zalrorix.portals_package3399.utils.UrlControlUtil;
import com.zalrorix.portals_package3399.utils.Utils;
import com.zalrorix.portals_package3399.utils.image.AsyncImageLoader;
import com.zalrorix.portals_package3399.views.BaseActivity;
import com.zalrorix.portals_package3399.views.BaseView;
import com.zalrorix.portals_package3399.views.sonviews.JobDetailActivity;
import com.zalrorix.portals_package3399.views.sonviews.MySupplyPublishActivity;
import com.zalrorix.portals_package3399.views.wheelwidget.NumericWheelAdapter;
import com.zalrorix.portals_package3399.views.wheelwidget.WheelView;
import com.zalrorix.portals_package3399.views.widget.XListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Data;
import stubserver.StubServer;

/** Base layer: sign-in, server addresses, list paging, pictures, input rules. */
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

	private static boolean loginBroadcast() {
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (BaseActivity.LOGIN_BROADCAST.equals(i.getAction())) {
				return true;
			}
		}
		return false;
	}

	private static Dialog fillLogin(String mobile, String password) {
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.login_number)).setText(mobile);
		((EditText) d.findViewById(R.id.login_password)).setText(password);
		d.findViewById(R.id.login_btn).performClick();
		return d;
	}

	/** Collecting a job needs a sign-in: the dialog signs in, then the same tap collects. */
	@Test
	public void loginDialogSignsInRemembersAndBroadcasts() {
		Job job = new Job();
		job.setId("1");
		job.setTitle("销售经理");
		job.setContent_url(StubServer.BASE + "/content/job/1");
		JobDetailActivity act = Robolectric.buildActivity(JobDetailActivity.class, new Intent().putExtra("job", job)).setup().get();
		act.findViewById(R.id.collection).performClick();
		Dialog d = fillLogin("13800000000", "123456");
		waitFor(() -> Constants.isLogIn);
		assertEquals("123456", StubServer.last("login").get("password"));
		assertEquals("13800000000", Constants.mobileNumber);
		assertTrue(loginBroadcast());
		assertFalse(d.isShowing());
		assertEquals("13800000000", LoginInterceptor.getUser(act));
		act.findViewById(R.id.collection).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginRefusedOrIncompleteStaysOut() {
		base().showInputPassWordDialog();
		int before = StubServer.requests().size();
		Dialog d = fillLogin("", "123456");
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		fillLogin("13800000000", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		assertEquals(before, StubServer.requests().size());
		fillLogin("13800000000", "wrong");
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(Constants.isLogIn);
		assertFalse(loginBroadcast());
		assertTrue(d.isShowing());
	}

	@Test
	public void loginTipLeadsToTheDialog() {
		base().showLoginTipDialog();
		AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
		tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.login_number));
	}

	@Test
	public void autoLoginOnlyWithARememberedUser() {
		BaseActivity act = base();
		assertFalse(act.autoLogin());
		LoginInterceptor.saveUser(act, "13800000000", "123456", "13800000000", true);
		assertTrue(act.autoLogin());
		waitFor(() -> Constants.isLogIn && loginBroadcast());
		assertEquals("13800000000", StubServer.last("login").get("mobile"));
	}

	@Test
	public void addressesComeFromTheUrlStrings() {
		UrlControlUtil u = UrlControlUtil.getInstance(RuntimeEnvironment.getApplication());
		assertEquals(StubServer.BASE + "/portal", u.getMainUrl());
		assertEquals(StubServer.BASE + "/member", u.getMemberUrl());
		assertEquals(StubServer.BASE + "/update", u.getUpDateUrl());
		assertEquals(StubServer.BASE + "/upload", u.getBusinessUploadUrl());
		assertEquals(StubServer.BASE + "/ad", u.getAdUrl());
		assertEquals("127.0.0.1", u.getMainUrlDomainName());
	}

	/** A page whose request failed. */
	static class FailedPage extends BaseView {
		int retries = 0;

		void fail(Activity act) {
			netErrorMethod(act);
		}

		@Override
		protected void getUrlSucBack() {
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
			app.put("app_url", "http://localhost:18080");
			page.fail(act);
			waitFor(() -> page.retries == 1);
			assertEquals("app3399", StubServer.last("getUrl").get("app_id"));
			assertEquals("http://localhost:18080/portal", u.getMainUrl());
			assertEquals("localhost", u.getMainUrlDomainName());
			int asked = StubServer.requests().size();
			page.fail(act);
			waitFor(() -> StubServer.requests().size() > asked);
			Thread.sleep(300);
			shadowOf(android.os.Looper.getMainLooper()).idle();
			assertEquals(1, page.retries);
		} finally {
			app.remove("app_url");
			UrlBean back = new UrlBean();
			back.setAppUrl(StubServer.BASE);
			u.setUrls(back);
		}
		assertEquals(StubServer.BASE + "/portal", u.getMainUrl());
	}

	@Test
	public void xListViewLoadsMoreOncePerGestureOnlyWhenEnabled() {
		XListView list = new XListView(RuntimeEnvironment.getApplication());
		list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1,
				new String[] { "a", "b" }));
		int[] more = { 0 };
		list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				more[0]++;
			}
		});
		HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
		View footer = a.getView(a.getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content);
		assertEquals(1, list.getHeaderViewsCount());
		footer.performClick();
		assertEquals(0, more[0]);
		list.setPullLoadEnable(true);
		footer.performClick();
		footer.performClick();
		assertEquals(1, more[0]);
		list.stopLoadMore();
		footer.performClick();
		assertEquals(2, more[0]);
		list.setPullLoadEnable(false);
		footer.performClick();
		assertEquals(2, more[0]);
	}

	@Test
	public void phoneAndEmailRules() {
		assertEquals("13800000000", CheckPhone.checkphoto("+86 138-0000-0000"));
		assertEquals("01012345678", CheckPhone.checkphoto("010-12345678"));
		assertNull(CheckPhone.checkphoto("12345"));
		assertNull(CheckPhone.checkphoto("23800000000"));
		assertTrue(Utils.isEmail("zhang.san@example.com"));
		assertFalse(Utils.isEmail(""));
		assertFalse(Utils.isEmail("zhang@example"));
	}

	@Test
	public void wheelShowsPlainNumbersAndIgnoresIndexesOutside() {
		NumericWheelAdapter years = new NumericWheelAdapter(1970, 2022);
		assertEquals("1970", years.getItem(0));
		assertEquals("2022", years.getItem(52));
		assertNull(years.getItem(53));
		WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
		wheel.setAdapter(years);
		wheel.setCurrentItem(5);
		wheel.setCurrentItem(56);
		assertEquals(5, wheel.getCurrentItem());
	}

	@Test
	public void fileNamesAndCachedFiles() throws Exception {
		FileManager fm = new FileManager("portals_package3399/test");
		assertEquals("", fm.getFileName(null));
		assertEquals("", fm.getFileName(""));
		String name = fm.getFileName(StubServer.BASE + "/img/a.png?x=1");
		assertEquals(name, fm.getFileName(StubServer.BASE + "/img/a.png?x=1"));
		assertNotEquals(name, fm.getFileName(StubServer.BASE + "/img/b.png"));
		assertFalse(fm.isFileExist(name));
		FileManager.saveFile("portals_package3399/test/" + name, png());
		assertTrue(fm.isFileExist(name));
		assertNotNull(fm.loadFile(name, false));
	}

	@Test
	public void imagesLoadOnceThenFromMemoryAndCacheClears() {
		AsyncImageLoader loader = new AsyncImageLoader();
		String url = StubServer.BASE + "/img/banner.png";
		Bitmap[] got = new Bitmap[1];
		loader.loadLoadingDrawable(url, (b, u) -> got[0] = b);
		waitFor(() -> got[0] != null);
		int asked = StubServer.requests().size();
		got[0] = null;
		assertNotNull(loader.loadLoadingDrawable(url, (b, u) -> got[0] = b));
		assertNotNull(got[0]);
		assertEquals(asked, StubServer.requests().size());
		FileManager cache = new FileManager("portals_package3399/image");
		assertTrue(cache.isFileExist(cache.getFileName(url)));
		AsyncImageLoader.deleteAllImageFile();
		assertFalse(cache.isFileExist(cache.getFileName(url)));
	}

	@Test
	public void pickedPhotoIsUploadedAndACancelledPickIsNot() throws Exception {
		Constants.mobileNumber = "13800000000";
		MySupplyPublishActivity act = Robolectric.buildActivity(MySupplyPublishActivity.class).setup().get();
		act.findViewById(R.id.upload_img1).performClick();
		AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(choose).clickOnItem(1);
		Intent pick = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(act).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertEquals(View.GONE, act.findViewById(R.id.upload_pro_box1).getVisibility());
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		FileOutputStream out = new FileOutputStream(photo);
		out.write(png());
		out.close();
		int asked = StubServer.requests().size();
		shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		waitFor(() -> StubServer.requests().size() > asked && act.findViewById(R.id.upload_pro_box1).getVisibility() == View.GONE);
		assertEquals("/upload", StubServer.requests().get(asked).path);
	}

	@Test
	public void downloadTaskHandsOverEachPictureThenEnds() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		List<Object> got = new ArrayList<Object>();
		DownloadTask task = new DownloadTask();
		task.setDownloadInterface(new DownLoadImage() {
			@Override
			public void onUpload(int index, Object tag, Bitmap bitmap) {
				got.add(index + " " + tag);
			}

			@Override
			public void onEnd() {
				got.add("end");
			}
		}, act);
		task.execute(StubServer.BASE + "/nothing/here", StubServer.BASE + "/img/article.png&maxWidth=480");
		waitFor(() -> got.contains("end"));
		assertEquals(Arrays.asList("1 " + StubServer.BASE + "/img/article.png&maxWidth=480", "end"), got);
	}

	/** A picture file's bytes (the stand-in's plain PNG). */
	private static byte[] png() throws Exception {
		return new java.net.URL(StubServer.BASE + "/img/photo.png").openStream().readAllBytes();
	}
}
