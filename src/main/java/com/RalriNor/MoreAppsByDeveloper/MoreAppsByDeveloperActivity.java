/*
 * Picks a store link from the launching intent and then leaves. The extra is compared ignoring
 * case, so "amazon" and "Amazon" both give the Amazon link. A missing extra reads as null and,
 * like any other value, gives the Google Play search.
 */
package com.RalriNor.MoreAppsByDeveloper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.RalriNor.WheelOfDecision.R;

/**
 * Shows the developer's other apps in the store named by the "Application Store" extra: Amazon's
 * list of all apps by this package's developer, otherwise a Google Play search for the developer.
 */
public class MoreAppsByDeveloperActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = new Intent(Intent.ACTION_VIEW);
		if ("Amazon".equalsIgnoreCase(getIntent().getStringExtra("Application Store"))) {
			i.setData(Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + getPackageName() + "&showAll=1"));
		} else {
			i.setData(Uri.parse("market://search?q=pub:" + getString(R.string.developer_name)));
		}
		startActivity(i);
		// Finishing right after the launch keeps this screen off the back stack, so Back returns
		// to the caller.
		finish();
	}
}
