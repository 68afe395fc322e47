// Stand-in for Google Mobile Ads' banner view, which no registry here serves: with no ad server
// to reach, a request never fills, so the view stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Extends plain View here, while the library's AdView is a ViewGroup that holds the ad.
 */
public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		// No ad server: nothing to show.
	}
}
