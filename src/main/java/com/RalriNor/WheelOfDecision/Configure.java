/*
 * Lets the user pick a wheel background from a grid and switch sound on or off. onCreate applies
 * the saved background and fills a GridView through BackgroundAdapter, with one thumbnail per
 * background from the shared WheelBackgrounds instance. It also checks the radio button that
 * matches the stored "sound" preference. Tapping a thumbnail saves its index and finishes with
 * RESULT_OK. The sound buttons write the preference at once and leave the activity open.
 */
package com.RalriNor.WheelOfDecision;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.TypedArray;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

// Activity: Select a background

public class Configure extends Activity {
	int backgroundIndex = 0;
	Context context;
	WheelBackgrounds themeManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// set flags & format
		getWindow().setFormat(PixelFormat.RGBA_8888);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		setContentView(R.layout.backgroundselector);
		context = this;

		themeManager = WheelBackgrounds.getInstance();
		themeManager.applySavedBackground(this, findViewById(R.id.llCustomize));
		backgroundIndex = themeManager.getSavedBackgroundIndex(context);

		GridView gridview = (GridView) findViewById(R.id.backgroundGridView);
		gridview.setAdapter(new BackgroundAdapter(this));
		gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// A position outside 0..count-1 is replaced by 0 after a warning, so only a valid
				// index is saved. The result Intent carries no extras.
				if (position < 0 || position >= themeManager.getBackgroundCount()) {
					Toast.makeText(Configure.this, R.string.warning_background,
							Toast.LENGTH_LONG).show();
					position = 0;
				}
				themeManager.saveBackgroundIndex(context, position);
				Intent data = new Intent();
				setResult(RESULT_OK, data);
				finish();
			}
		});

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// A missing key defaults to true, so sound starts on, and exactly one of the two radio
		// buttons ends up checked.
		boolean soundOn = preferences.getBoolean("sound", true);
		((RadioButton) findViewById(R.id.rbSoundOn)).setChecked(soundOn);
		((RadioButton) findViewById(R.id.rbSoundOff)).setChecked(!soundOn);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Commits synchronously, so the new value is stored before this returns. The view argument is
	 * not used.
	 */
	public void onRBClickedSoundOff(View v) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		Editor editor = preferences.edit();
		editor.putBoolean("sound", false);
		editor.commit();
	}

	public void onRBClickedSoundOn(View v) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		Editor editor = preferences.edit();
		editor.putBoolean("sound", true);
		editor.commit();
	}

	// adapter for creating views for background selection
	public class BackgroundAdapter extends BaseAdapter {
		private Context context;
		int backgroundResId;

		public BackgroundAdapter(Context c) {
			context = c;
			// Reads the first attribute of the gallery style as a resource id, or 0 if it is
			// absent. The TypedArray must be recycled after use.
			TypedArray styledAttributes = obtainStyledAttributes(StyleAttributes.GalleryStyle.BackgroundGallery);
			backgroundResId = styledAttributes.getResourceId(0, 0);
			styledAttributes.recycle();
		}

		/**
		 * Scales by the horizontal physical dpi over 160. For example, 100 at an xdpi of 320 gives
		 * 200.
		 */
		private int toPixels(int pixels) {
			float scale = getResources().getDisplayMetrics().xdpi;
			return Math.round(pixels * (scale / 160));
		}

		@Override
		public int getCount() {
			return themeManager.getBackgroundCount();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			// Only newly created views get the fixed 100x100 size, the scale type and the frame.
			// Recycled views keep those and only have their image swapped below.
			if (convertView == null) {
				int width = 100;
				int height = 100;
				imageView = new ImageView(context);
				imageView.setLayoutParams(new GridView.LayoutParams(toPixels(width), toPixels(height)));
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				imageView.setBackground(getDrawable(R.drawable.rectangle));
			}
			else {
				imageView = (ImageView) convertView;
			}
			imageView.setImageResource(themeManager.getBackgroundDrawable(position));
			return imageView;
		}
	}
}
