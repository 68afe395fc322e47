/*
 * Renders the list of decisions handed in by the activity and gives each row two actions. A tap
 * returns the row's id as the activity's result and closes it; a long press opens the editor for a
 * result. The adapter holds the caller's list object itself, so later changes to that list show
 * only after the adapter is notified.
 */
package com.RalriNor.WheelOfDecision;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * One row per DecisionTitle. A tap picks the decision for the wheel: the activity ends with its id
 * as an int "titleId" extra. A long press edits it in EditDraw, request code 1.
 */
public class DecisionListAdapter extends RecyclerView.Adapter<DecisionListAdapter.ViewHolder> {
	private final Activity activity;
	/**
	 * Elements are typed Object but each must be a DecisionTitle; any other element throws
	 * ClassCastException when its row is bound.
	 */
	private final List<Object> decisions;

	static class ViewHolder extends RecyclerView.ViewHolder {
		TextView title;

		ViewHolder(View row) {
			super(row);
			title = (TextView) row.findViewById(R.id.decision_title);
		}
	}

	public DecisionListAdapter(Activity activity, List<Object> decisions) {
		this.activity = activity;
		this.decisions = decisions;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView adds the row to the parent itself.
		return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.decision_list_row, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		final DecisionTitle decision = (DecisionTitle) decisions.get(position);
		holder.title.setText(decision.getCategory());
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent returnIntent = new Intent();
				// Narrowed to int because the caller reads this result with getIntExtra.
				returnIntent.putExtra("titleId", (int) decision.getId());
				activity.setResult(Activity.RESULT_OK, returnIntent);
				// Finishing delivers RESULT_OK and the extra to whoever started the list.
				activity.finish();
			}
		});
		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				// EditDraw reads the id with getLong.
				Intent editIntent = new Intent(activity, EditDraw.class);
				editIntent.putExtra("titleId", decision.getId());
				// Request code 1 is what the list activity's result handling must match for the
				// edit's outcome.
				activity.startActivityForResult(editIntent, 1);
				// Returning true consumes the long press, so the tap listener does not also fire
				// and finish the list.
				return true;
			}
		});
	}

	@Override
	public int getItemCount() {
		return decisions.size();
	}
}
