/*
 * Links screens the way the system does between startActivityForResult and onActivityResult.
 * opened takes the next recorded launch from a screen, checks it, and builds and starts the target
 * from that same intent. handBack then passes the finished target's result to the caller, so each
 * launch needs opened and then handBack, in that order.
 */
package com.RalriNor.WheelOfDecision;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands intents and results between the app's screens as Android would.
 */
class Screens {
	/** Opens the screen that from last started for result, checking its class and request code. */
	static <T extends Activity> T opened(Activity from, Class<T> screen, int requestCode) {
		// Each call takes the next recorded launch, so two launches need two calls in order; with
		// none recorded, started is null and the next line throws.
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(screen.getName(), started.intent.getComponent().getClassName());
		assertEquals(requestCode, started.requestCode);
		// Building from the started intent gives the new screen the extras its caller put in.
		return Robolectric.buildActivity(screen, started.intent).setup().get();
	}

	/** Hands a finished screen's result back to the screen that opened it. */
	static void handBack(Activity to, Activity finished) {
		assertEquals(true, finished.isFinishing());
		// The finished screen's own intent is the key Robolectric uses to find the request code
		// the caller started it with.
		shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	/** The titles that a decision list's rows show, in order. */
	static List<String> rows(RecyclerView list) {
		List<String> titles = new ArrayList<>();
		RecyclerView.Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getItemCount(); i++) {
			// Binding every position into a fresh holder also counts rows that are off screen or
			// not yet laid out.
			RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
			adapter.bindViewHolder(row, i);
			titles.add(((TextView) row.itemView.findViewById(R.id.decision_title)).getText().toString());
		}
		return titles;
	}
}
