/*
 * Lists the saved drawing titles from DecisionDatabase in a RecyclerView, optionally mixed with
 * native ads. onCreate applies the saved background and calls loadDecisions, which reopens the
 * database, fetches the titles, and hands a DecisionListAdapter to setUpRecycler. A null title
 * list at startup shows a toast and finishes. A result with request code 1 and RESULT_OK triggers
 * a reload, and onDestroy closes the database and destroys any ad adapter.
 */
package com.RalriNor.WheelOfDecision;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.mopub.nativeads.MediaViewBinder;
import com.mopub.nativeads.MoPubNativeAdPositioning;
import com.mopub.nativeads.MoPubRecyclerAdapter;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.MoPubVideoNativeAdRenderer;
import com.mopub.nativeads.ViewBinder;

import java.util.ArrayList;
import java.util.List;

public class DecisionList extends Activity {
	MoPubRecyclerAdapter adRecyclerAdapter;
	Context context;
	RecyclerView recyclerView;
	WheelBackgrounds themeManager;
	private RecyclerView mainRecyclerView;
	private List<Object> decisions = new ArrayList<>();
	private DecisionDatabase database = null;

	private void setUpRecycler(RecyclerView.Adapter adapter) {
		recyclerView = (RecyclerView) findViewById(R.id.rvDecisionList);
		// Ads are shown only when the show_ads string resource is exactly "true"; otherwise the
		// list adapter is set directly.
		if (context.getString(R.string.show_ads).equals("true")) {
			// The ad adapter wraps the list adapter, and ad positions come from the server. One
			// from an earlier load is destroyed first to release its ad resources.
			if (adRecyclerAdapter != null) {
				adRecyclerAdapter.destroy();
			}
			adRecyclerAdapter = new MoPubRecyclerAdapter(
					(Activity) context, adapter, new MoPubNativeAdPositioning.MoPubServerPositioning()
			);
			// Two renderers are registered, one for static image ads and one for video ads, each
			// bound to the view ids of its own layout.
			final ViewBinder viewBinder = new ViewBinder.Builder(R.layout.mopub_view_native_ad)
					.titleId(R.id.native_title)
					.textId(R.id.native_text)
					.mainImageId(R.id.native_main_image)
					.iconImageId(R.id.native_icon_image)
					.callToActionId(R.id.native_cta)
					.privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
					.build();
			final MoPubStaticNativeAdRenderer rendererNative = new MoPubStaticNativeAdRenderer(viewBinder);
			final MediaViewBinder mediaViewBinder = new MediaViewBinder.Builder(R.layout.mopub_view_native_video_ad)
					.titleId(R.id.native_title)
					.textId(R.id.native_text)
					.mediaLayoutId(R.id.native_media_layout)
					.iconImageId(R.id.native_icon_image)
					.callToActionId(R.id.native_cta)
					.privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
					.build();
			final MoPubVideoNativeAdRenderer rendererVideo = new MoPubVideoNativeAdRenderer(mediaViewBinder);
			adRecyclerAdapter.registerAdRenderer(rendererNative);
			adRecyclerAdapter.registerAdRenderer(rendererVideo);
			recyclerView.setAdapter(adRecyclerAdapter);
			// This sets the layout manager again, replacing the one set in onCreate, because
			// recyclerView and mainRecyclerView are found by the same rvDecisionList id.
			recyclerView.setLayoutManager(new LinearLayoutManager(context));
			adRecyclerAdapter.loadAds(getString(R.string.mopub_native_id));
		}
		else {
			recyclerView.setAdapter(adapter);
			recyclerView.setLayoutManager(new LinearLayoutManager(context));
		}
	}

	private boolean loadDecisions() {
		// Closes any earlier connection before opening a new one, so repeated reloads do not leave
		// older connections open.
		if (database != null) {
			database.close();
		}
		database = new DecisionDatabase(this);
		database.open();
		decisions = database.getTitles();
		// A null list means the titles could not be read. onCreate treats false as fatal, while a
		// reload from onActivityResult ignores it.
		if (decisions == null) {
			return false;
		}
		setUpRecycler(new DecisionListAdapter(this, decisions));
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == RESULT_OK) {
			loadDecisions();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.decision_list);
		themeManager = WheelBackgrounds.getInstance();
		themeManager.applySavedBackground(this, findViewById(R.id.mainLayout));
		context = this;
		mainRecyclerView = (RecyclerView) findViewById(R.id.rvDecisionList);
		mainRecyclerView.setHasFixedSize(true);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		mainRecyclerView.setLayoutManager(layoutManager);
		if (!loadDecisions()) {
			Toast.makeText(context, R.string.list_fail, Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (database != null) {
			database.close();
		}
		if (adRecyclerAdapter != null) {
			adRecyclerAdapter.destroy();
		}
	}
}
