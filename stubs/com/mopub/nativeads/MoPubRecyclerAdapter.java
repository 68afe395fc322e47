// Stand-in for MoPub's ad-placing RecyclerView adapter: with no ad server no ad ever fills, so it
// shows the wrapped adapter's rows unchanged.
package com.mopub.nativeads;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public class MoPubRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private final RecyclerView.Adapter<RecyclerView.ViewHolder> wrapped;

	@SuppressWarnings("unchecked")
	public MoPubRecyclerAdapter(Activity activity, RecyclerView.Adapter adapter,
			MoPubNativeAdPositioning.MoPubServerPositioning positioning) {
		wrapped = adapter;
	}

	public void registerAdRenderer(Object renderer) {
	}

	/**
	 * Requests nothing, so no ad rows are ever inserted and positions pass straight through; the
	 * library fetches ads and shifts item positions around them.
	 */
	public void loadAds(String adUnitId) {
	}

	public void destroy() {
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return wrapped.onCreateViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		wrapped.onBindViewHolder(holder, position);
	}

	@Override
	public int getItemViewType(int position) {
		return wrapped.getItemViewType(position);
	}

	@Override
	public int getItemCount() {
		return wrapped.getItemCount();
	}
}
