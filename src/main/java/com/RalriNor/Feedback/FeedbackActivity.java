/*
 * Builds a compose-mail intent with an empty mailto address and a subject made of the app name
 * plus the installed version name. It starts that intent and then finishes at once, without ever
 * setting a layout.
 */
package com.RalriNor.Feedback;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.RalriNor.WheelOfDecision.R;

/**
 * Opens the user's mail app for feedback, with a subject naming the app and its version.
 */
public class FeedbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String subject = getString(R.string.app_name);
		try {
			// If the lookup throws, the subject stays the bare app name; with a versionName of 1.0
			// it reads "Wheel of Decision 1.0".
			subject += " " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Our own package is always installed.
		}
		Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		i.putExtra(Intent.EXTRA_SUBJECT, subject);
		startActivity(i);
		finish();
	}
}
