/*
 * Shows or hides a screen's banner from the show_ads string each time it is called, and requests
 * an ad only when the banner is shown.
 */
package com.RalriNor.WheelOfDecision;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * The banner of the screens other than the main one, which WheelDisplay.setupAds serves: shown and
 * requested when the show_ads string resource is exactly "true", hidden otherwise.
 */
public class AdBanner {
	public static void loadAd(Activity activity, AdView adView, String packageName) {
		// The match is exact and case-sensitive, so "True" or " true" hides the banner.
		if (activity.getString(R.string.show_ads).equals("true")) {
			adView.setVisibility(View.VISIBLE);
			adView.loadAd(new AdRequest.Builder().build());
		} else {
			// GONE frees the banner's layout space, unlike INVISIBLE.
			adView.setVisibility(View.GONE);
		}
	}
}
