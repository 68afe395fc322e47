/*
 * Each attribute's position in an array is the index the caller reads from the TypedArray it gets
 * back.
 */
package com.RalriNor.WheelOfDecision;

/**
 * Attribute arrays read with obtainStyledAttributes.
 */
public class StyleAttributes {
	public static class GalleryStyle {
		// Entry 0: the background drawn behind each gallery item.
		public static final int[] BackgroundGallery = { android.R.attr.galleryItemBackground };
	}
}
