// Stand-in for MoPub's video native ad renderer: no ad ever fills, so it renders nothing.
package com.mopub.nativeads;

public class MoPubVideoNativeAdRenderer {
	public MoPubVideoNativeAdRenderer(MediaViewBinder mediaViewBinder) {
	}
}
