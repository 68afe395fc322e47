// Stand-in for MoPub's static native ad renderer: no ad ever fills, so it renders nothing.
package com.mopub.nativeads;

public class MoPubStaticNativeAdRenderer {
	public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
	}
}
