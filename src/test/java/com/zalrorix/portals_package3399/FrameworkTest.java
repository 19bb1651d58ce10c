/*
 * Checks the request and reply round behind Constants.netWork and NetTask, and the DbProvider
 * favourites store, without any app screen. Every request goes through a request helper: it clears
 * replies, starts the call, waits until the callback back has recorded something, and asserts that
 * the first callback ran on the main looper. The lists replies and onUiThread are filled only by
 * back, so tests read from them both how many callbacks came and what each one delivered.
 */
package com.zalrorix.portals_package3399;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;

import com.zalrorix.framework.db.DbProvider;
import com.zalrorix.framework.dialog.MyProgressDialog;
import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.net.NetTaskResultInterface;
import com.zalrorix.framework.parser.AbstractBaseParser;
import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.entity.industrynews.InformationItem;
import com.zalrorix.portals_package3399.parse.UrlBean;
import com.zalrorix.portals_package3399.parse.UrlParser;
import com.zalrorix.portals_package3399.views.sonviews.DeleteCollectionDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The rules every screen rests on: the request/reply round of NetTask and the favourites store. */
public class FrameworkTest extends AppTestBase {

	/**
	 * Entities handed to the callback, in order; a null entry is what a failed, unreadable or
	 * cancelled request delivers in these tests.
	 */
	private final List<BaseEntity> replies = new ArrayList<BaseEntity>();
	/**
	 * Runs parallel to replies and records, for each callback, whether it ran on the main thread.
	 */
	private final List<Boolean> onUiThread = new ArrayList<Boolean>();
	private final NetTaskResultInterface back = new NetTaskResultInterface() {
		@Override
		public void netTaskResultInterface(BaseEntity entity) {
			replies.add(entity);
			// Comparing loopers is true only when the callback runs on the main thread.
			onUiThread.add(Looper.myLooper() == Looper.getMainLooper());
		}
	};

	private BaseEntity request(Activity act, String url, MyProgressDialog dialog) {
		// UrlParser sends the getUrl mode, which the first test reads back from the logged
		// request.
		return request(act, url, dialog, new UrlParser(act));
	}

	private BaseEntity request(Activity act, String url, MyProgressDialog dialog, AbstractBaseParser parser) {
		// Clearing first makes replies.get(0) this call's answer even when a test sends several
		// requests in a row.
		replies.clear();
		Constants.netWork(url, back, parser, dialog, act);
		waitFor(() -> !replies.isEmpty());
		assertTrue(onUiThread.get(0));
		return replies.get(0);
	}

	@Test
	public void readableReplyReachesCallbackOnce() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		MyProgressDialog dialog = new MyProgressDialog(act, "正在加载中...");
		// A reachable URL with a readable reply yields a UrlBean.
		BaseEntity entity = request(act, StubServer.BASE + "/static", dialog);
		assertTrue(entity instanceof UrlBean);
		assertEquals("getUrl", StubServer.last("getUrl").get("mode"));
		// The progress dialog is still showing after the reply arrives; it stays open until the
		// caller closes it.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		dialog.closeProgressDialog();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The extra wait before counting is there so that a second, late callback would be caught.
		waitFor(() -> true);
		assertEquals(1, replies.size());
	}

	@Test
	public void failedOrUnreadableRequestGivesNull() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		// Three failing replies on their own paths: a body equal to the IOEXCEPTION constant, XML
		// cut off mid-tag, and an HTTP 500.
		StubServer.path("/fwtest/code", q -> StubServer.Reply.text(Constants.IOEXCEPTION));
		StubServer.path("/fwtest/broken", q -> StubServer.Reply.xml("<dns><result>yes</res"));
		StubServer.path("/fwtest/empty", q -> StubServer.Reply.status(500));
		// without a <mode> the stand-in answers by path
		UrlParser noMode = new UrlParser(act) {
			@Override
			public String getSendXML() {
				return "<?xml version=\"1.0\" encoding=\"utf-8\"?><dns version=\"\"><from>android</from></dns>";
			}
		};
		// Port 1 on the loopback address gives a connection error and no reply at all.
		assertNull(request(act, "http://127.0.0.1:1/portal", null));
		assertNull(request(act, StubServer.BASE + "/fwtest/code", null, noMode));
		assertNull(request(act, StubServer.BASE + "/fwtest/broken", null, noMode));
		assertNull(request(act, StubServer.BASE + "/fwtest/empty", null, noMode));
	}

	@Test
	public void cancelledRequestGivesNullOnce() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		MyProgressDialog dialog = new MyProgressDialog(act, "正在加载中...");
		// The task is built directly instead of through Constants.netWork, so the test keeps a
		// handle and can cancel it a second time later.
		com.zalrorix.framework.net.NetTask task = new com.zalrorix.framework.net.NetTask(back, new UrlParser(act) {
			@Override
			public String getSendXML() {
				return "<?xml version=\"1.0\" encoding=\"utf-8\"?><dns version=\"\"><from>android</from></dns>";
			}
		}, act);
		// Tying the task to the dialog means that cancelling the dialog leads to the null reply
		// awaited below.
		dialog.showProgressDialog(task);
		StubServer.path("/fwtest/slow", q -> {
			// The 1.5 second sleep keeps the request in flight while the dialog is cancelled.
			Thread.sleep(1500);
			return StubServer.Reply.xml("<dns><result>yes</result></dns>");
		});
		task.execute(StubServer.BASE + "/fwtest/slow");
		ShadowDialog.getLatestDialog().cancel();
		waitFor(() -> !replies.isEmpty());
		// A second cancel after the null reply must not produce another callback, so the count
		// stays at one.
		task.cancel(true);
		waitFor(() -> true);
		assertEquals(1, replies.size());
		assertNull(replies.get(0));
	}

	private InformationItem item(String id, String title) {
		InformationItem item = new InformationItem();
		item.setId(id);
		item.setTitle(title);
		return item;
	}

	@Test
	public void favouritesKeptAndDeletedByExample() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		// The provider is bound to InformationItem; other below opens a second one on the same
		// class.
		DbProvider<InformationItem> db = new DbProvider<InformationItem>(act, InformationItem.class);
		InformationItem news = item("7", "展会开幕");
		news.setCollectionState("news");
		news.collectionData = new Date().toString();
		db.store(news);
		// The provider is closed and then written to again, and the later findAll still sees both
		// items.
		db.close();
		db.store(item("8", "新品发布"));

		InformationItem example = item("7", "展会开幕");
		// collectionData is set on the stored item but nulled here, so the match rests on id and
		// title: id 7 with the same title finds one row, while a different title finds none.
		example.collectionData = null;
		assertEquals(1, db.findAllByExample(example).size());
		example.setTitle("别的");
		assertEquals(0, db.findAllByExample(example).size());

		// a second store of the same class (CollectionDetail opens one per screen start) sees both
		DbProvider<InformationItem> other = new DbProvider<InformationItem>(act, InformationItem.class);
		// other opens after both stores and sees two rows, so the data is shared across providers.
		assertEquals(2, other.findAll().size());
		db.close();
		// The item passed has id 7 and an empty title, yet confirming removes the stored item 7,
		// so this delete does not compare titles as findAllByExample did.
		DeleteCollectionDialog.showDeleteDialog(act, "展会开幕", "1", item("7", ""), db, null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
		List<InformationItem> left = other.findAll();
		assertEquals(1, left.size());
		assertEquals("8", left.get(0).getId());
		// db has been closed twice and still deletes; other sees the change at once.
		db.delete(left.get(0));
		assertEquals(0, other.findAll().size());
		other.close();
	}
}
