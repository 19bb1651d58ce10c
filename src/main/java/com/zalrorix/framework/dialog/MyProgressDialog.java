package com.zalrorix.framework.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

/**
 * Loading dialog of one screen. The constructor only keeps its arguments (screens build it in
 * field initialisers, before onCreate); the dialog itself is made the first time it is shown.
 */
public class MyProgressDialog {

	/**
	 * A ProgressDialog needs a window, so context should be the screen itself, not the
	 * application.
	 */
	private Context context;
	private String message;
	private boolean cancelable = true;
	private ProgressDialog dialog;

	public MyProgressDialog(Context context, String message) {
		this.context = context;
		this.message = message;
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		if (dialog != null) {
			dialog.setCancelable(cancelable);
		}
	}

	/** Shows the dialog once however often it is called; cancelling it cancels task (may be null). */
	public void showProgressDialog(final AsyncTask<?, ?, ?> task) {
		if (dialog == null) {
			dialog = new ProgressDialog(context);
			dialog.setMessage(message);
		}
		dialog.setCancelable(cancelable);
		// The listener is replaced on every call, so only the latest call's task is cancelled. A
		// null task removes cancelling.
		dialog.setOnCancelListener(task == null ? null : new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				task.cancel(true);
			}
		});
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/** Hides the dialog if it is shown; callable from any thread, a no-op when never shown. */
	public void closeProgressDialog() {
		final ProgressDialog d = dialog;
		if (d == null) {
			return;
		}
		// dismiss must run on the main thread. Other threads re-post this method, which checks
		// again there.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			if (d.isShowing()) {
				d.dismiss();
			}
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					closeProgressDialog();
				}
			});
		}
	}
}
