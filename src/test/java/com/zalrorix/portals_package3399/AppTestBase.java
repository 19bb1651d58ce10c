package com.zalrorix.portals_package3399;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.zalrorix.portals_package3399.constants.Constants;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Runs a test under Robolectric against the stand-in server started in the same JVM. */
@RunWith(AppTestBase.Runner.class)
public abstract class AppTestBase {

	/** Loads the stand-in server once for the JVM, outside Robolectric's sandboxes, so every test class shares it. */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			// The stubserver classes load in the JVM's own class loader, not in each sandbox, so
			// their static state, including the running server, is shared by all test classes.
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("stubserver").build();
		}
	}

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	/** Runs the main looper until the condition holds (background tasks run on their own threads); fails after 10 s. */
	public static void waitFor(BooleanSupplier condition) {
		// Deadline is 10 s from now.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs the main-thread tasks posted so far, then checks. The 20 ms sleep lets
			// background threads move on between checks.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in 10 s");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The login state a successful sign-in leaves (the sign-in itself is LoginTest's). */
	public static void logIn() {
		// Sets only the global fields; no request and no broadcast.
		Constants.isLogIn = true;
		Constants.mobileNumber = "13800000000";
		Constants.password = "123456";
	}

	public static <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** The list's own adapter, under a header wrapper. */
	public static Adapter rows(ListView list) {
		Adapter a = list.getAdapter();
		// Unwraps the header/footer wrapper so indexes count data rows only.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** Taps row i as a user would: the row view the adapter gives, at its list position. */
	public static void tapRow(ListView list, int i) {
		View row = rows(list).getView(i, null, list);
		// The list position is shifted by the header count; the id is the row index.
		list.performItemClick(row, i + list.getHeaderViewsCount(), i);
	}

	/** The next Activity a starts, checked to be c. */
	public static Intent next(Activity a, Class<?> c) {
		// The start may come from a callback after a background reply, so this waits for it.
		// getNextStartedActivity then consumes that intent.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}
}
