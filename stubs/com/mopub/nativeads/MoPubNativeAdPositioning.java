// Stand-in for MoPub's native ad positioning: no ad server here, so no positions.
package com.mopub.nativeads;

public class MoPubNativeAdPositioning {
	public static class MoPubServerPositioning {
	}
}
