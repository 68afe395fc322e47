// Stand-in for Google Mobile Ads' interstitial: with no ad server a request never fills, so each
// load is reported to the listener as failed, on the main looper as a real load would be.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	private static final int NO_FILL = 3;
	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	/**
	 * Skips the library's check that an ad unit id was set first.
	 */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAdFailedToLoad(NO_FILL);
				}
			}
		});
	}

	public void show() {
		// Never loaded, so there is nothing to show.
	}
}
