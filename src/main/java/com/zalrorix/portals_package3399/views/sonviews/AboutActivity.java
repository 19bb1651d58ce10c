/*
 * Shows the app name with its version on the about screen, with a back button that closes it.
 */
package com.zalrorix.portals_package3399.views.sonviews;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalrorix.portals_package3399.R;

/**
 * About us: the app's name and version, and how to reach the company.
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Stays empty when the package lookup fails, so the title falls back to the bare app name.
		// A versionName of 1.2 gives the name followed by " V1.2".
		String version = "";
		try {
			version = " V" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		((TextView) findViewById(R.id.text)).setText(getString(R.string.app_name) + version);
	}
}
