/*
 * Runs the app as a real launch would and prints the resulting screen instead of asserting on it:
 * the manifest's requested permissions are granted, PortalsActivity starts from the launcher
 * Intent, the guide is passed if it shows and the looper runs past the splash. It then prints the
 * title, the tab names and the text of every row in the first section's list.
 */
package com.zalrorix.portals_package3399;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Starts the app as the phone would (mvn -q test -Dtest=StartApp): the stand-in server is up (AppTestBase), the
 * manifest's permissions are granted as installing does, PortalsActivity is launched with the launcher Intent, the
 * main looper runs past the guide's start button and the splash, and what the screen shows is printed.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String pkg = app.getPackageName();
		// GET_PERMISSIONS fills requestedPermissions from the manifest, so the grant matches what
		// installing gives.
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(pkg, PackageManager.GET_PERMISSIONS).requestedPermissions);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(pkg);
		ActivityController<PortalsActivity> c = Robolectric.buildActivity(PortalsActivity.class, launch).setup();
		PortalsActivity act = c.get();
		View start = act.findViewById(R.id.startBtn);
		// startBtn exists only while the guide pager is shown; once the first-run flag is stored
		// the click is skipped.
		if (start != null) {
			System.out.println("first start: the guide shows; its start button is pressed");
			start.performClick();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		final ViewGroup content = (ViewGroup) act.findViewById(R.id.view);
		// The list is filled from StubServer's answer after startup, so printing waits until it
		// has rows.
		waitFor(() -> list(content) != null && list(content).getChildCount() > 0);
		System.out.println("title: " + ((TextView) act.findViewById(R.id.appname)).getText());
		ViewGroup tabs = (ViewGroup) act.findViewById(R.id.tabview);
		StringBuilder sb = new StringBuilder("tabs:");
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (tabs.getChildAt(i) instanceof TextView) {
				sb.append(" [").append(((TextView) tabs.getChildAt(i)).getText()).append("]");
			}
		}
		System.out.println(sb);
		ListView list = list(content);
		System.out.println("rows of the first section:");
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are built straight from the adapter, so rows outside the visible area are
			// printed too.
			View row = list.getAdapter().getView(i, null, list);
			System.out.println("  " + texts(row, new StringBuilder()).toString().trim());
		}
	}

	/** The first list on the page. */
	private static ListView list(View v) {
		// Depth-first over children in order; null when no ListView exists under v.
		if (v instanceof ListView) {
			return (ListView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = list(((ViewGroup) v).getChildAt(i));
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	private static StringBuilder texts(View v, StringBuilder sb) {
		// Collects visible, non-empty TextView texts depth-first, each followed by two spaces,
		// which the caller trims off the end.
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append("  ");
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
		return sb;
	}
}
