/*
 * Lists every saved decision title and hands the chosen title's id back to the caller as an int
 * "titleId" extra with RESULT_OK. The database is opened in onCreate, feeds the list through a
 * cursor, and is closed in onDestroy. A plain tap returns the id at once, while the context menu
 * and the options menu both go through handleMenuAction to show, edit or delete a title. After an
 * edit, the id that the edit screen returns is passed straight on, so the caller always gets the
 * id of the saved title.
 */
package com.RalriNor.WheelOfDecision;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.google.android.gms.ads.AdView;

public class ModifyDraw extends ListActivity {
	private static final String TAG = ModifyDraw.class.getSimpleName();
	private DecisionDatabase store = null;
	WheelBackgrounds theme;
	/**
	 * Holds the id of the title the last menu action targeted, so the delete dialog's OK handler,
	 * which runs later, still knows which title to remove.
	 */
	private int selectedId = 0;

	private void loadList() {
		Cursor cursor = store.getTitlesCursor();
		startManagingCursor(cursor);
		// Only the "category" column is shown, written into R.id.text1 of each row.
		String[] from = { "category" };
		int[] to = { R.id.text1 };
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.modifydraw_row, cursor, from, to);
		setListAdapter(adapter);
	}

	public void handleMenuAction(int action, long titleId) {
		// Stored before the switch because the delete confirmation reads it after this method has
		// returned.
		selectedId = (int) titleId;
		switch (action) {
		case R.id.menu_show:
			// Return details of selected item
			Intent returnIntent = new Intent();
			returnIntent.putExtra("titleId", (int) titleId);
			setResult(RESULT_OK, returnIntent);
			finish();
			break;
		case R.id.menu_modify:
			// Call intent to modify selected file
			Intent editIntent = new Intent(ModifyDraw.this, EditDraw.class);
			// EditDraw reads this extra as a long, unlike the int sent back in the other cases.
			editIntent.putExtra("titleId", titleId);
			startActivityForResult(editIntent, 1);
			break;
		case R.id.menu_delete:
			// Ask user for deletion confirmation
			AlertDialog.Builder alert = new AlertDialog.Builder(ModifyDraw.this);
			alert.setMessage(getString(R.string.delete_decision));
			alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					store.deleteDecision(selectedId);
					// Reloads the list from a fresh cursor so the deleted title disappears.
					loadList();
				}
			});
			alert.setNegativeButton(getString(R.string.cancel), null);
			alert.show();
			break;
		}
	}

	/**
	 * An onActivityResult handler is needed here since Intents are used to
	 * display other activities, this listener handles the results so the
	 * application can pick it up
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				// Returned from editing file, so return details of this file
				// back to the main menu
				int titleId = data.getIntExtra("titleId", 1);
				Intent returnIntent = new Intent();
				returnIntent.putExtra("titleId", titleId);
				setResult(RESULT_OK, returnIntent);
				finish();
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info;
		try {
			// A menu item opened from the options menu has no adapter context info, so the cast is
			// guarded.
			info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		} catch (ClassCastException e) {
			Log.e(TAG, "Error - menu failure", e);
			return false;
		}
		// info.id is the row id from the titles cursor, which is used as the title id.
		handleMenuAction(item.getItemId(), info.id);
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modifydraw);
		theme = WheelBackgrounds.getInstance();
		theme.applySavedBackground(this, findViewById(R.id.mainLayout));
		if (store != null)
			store.close();
		store = new DecisionDatabase(this);
		store.open();
		loadList();
		getListView().setCacheColorHint(theme.getSavedBackgroundColor(this));
		registerForContextMenu(getListView());
	}

	// The following method is called for context menus
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menumodifydraw, menu);
		menu.setHeaderTitle(R.string.question_title);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menumodifydraw, menu);
	    return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (store != null)
			store.close();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Return details of selected item
		Intent returnIntent = new Intent();
		returnIntent.putExtra("titleId", (int) id);
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		handleMenuAction(item.getItemId(), getListView().getSelectedItemId());
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returning false hides the options menu when no row is selected, so getSelectedItemId in
		// onOptionsItemSelected refers to a real row.
		return getListView().getSelectedItemPosition() >= 0;
	}
	
	@Override
	protected void onResume() {
	     super.onResume();
	     AdBanner.loadAd(this, (AdView) findViewById(R.id.adViewAdMob), getPackageName());
	}

}
