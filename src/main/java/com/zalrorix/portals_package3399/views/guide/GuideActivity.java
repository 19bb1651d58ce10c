package com.zalrorix.portals_package3399.views.guide;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * The guide again, from the More menu; its start button goes back.
 */
public class GuideActivity extends Activity {

	private GuideView guideView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		guideView = new GuideView(this);
		setContentView(guideView.getView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}));
	}

	@Override
	protected void onDestroy() {
		// This releases the pager's pages. end() does nothing if getView was never called.
		guideView.end();
		super.onDestroy();
	}
}
