/*
 * Builds a new named drawing from a title and a list of items, one item per line, and stores it in
 * DecisionDatabase. Items can be typed by hand, appended from contacts chosen in ContactList
 * (request code 0, after a READ_CONTACTS check), or appended as a number sequence from NumberRange
 * (request code 1); onActivityResult merges either kind into the items field. The OK button
 * validates the title and items, inserts the drawing, and returns its id as "titleId" with
 * RESULT_OK. The database is opened in onCreate and closed in onDestroy, and a media-removal
 * receiver is registered in onResume and unregistered in onPause.
 */
package com.RalriNor.WheelOfDecision;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Activity: Create a new drawing

public class CreateDraw extends Activity {
	/**
	 * Fires when a storage volume with the file scheme is removed while the receiver is
	 * registered, and ends the activity with RESULT_CANCELED.
	 */
	private final BroadcastReceiver storageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Toast.makeText(context, R.string.storage_removed, Toast.LENGTH_LONG).show();
			finishWithFile(null);
		}
	};
	/**
	 * Request code for READ_CONTACTS. Being a constant lets it serve as a case label in
	 * onRequestPermissionsResult.
	 */
	private final int permissionRequestCode = 100;
	/**
	 * Shared message dialog for validation errors and a bad number range. Its OK button only
	 * dismisses it.
	 */
	AlertDialog dialog;
	private DecisionDatabase database = null;
	/**
	 * Set by the contacts button before the permission check, so launchContactPicker can take a
	 * context from it even when the picker is launched later from the permission callback.
	 */
	View clickedView;
	private boolean receiverRegistered = false;
	private ArrayList<String> names = new ArrayList<>();
	WheelBackgrounds themeManager;

	// user confirmation dialog
	private void showConfirmDialog(String message, DialogInterface.OnClickListener okListener) {
		new AlertDialog.Builder(this)
				.setMessage(message)
				.setPositiveButton(R.string.ok, okListener)
				.setNegativeButton(R.string.cancel, null)
				.create().show();
	}

	/**
	 * Called from onResume and matched by unregisterStorageReceiver in onPause. Unregistering a
	 * receiver that is not registered throws, so the two calls must stay paired.
	 */
	private void registerStorageReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		intentFilter.addDataScheme("file");
		registerReceiver(storageReceiver, intentFilter);
	}

	private void unregisterStorageReceiver() {
		unregisterReceiver(storageReceiver);
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void checkContactPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
				// When no rationale is needed, the user confirms first, and Cancel only closes the
				// dialog. Otherwise the request is made directly. Below API 23 the picker opens at
				// once.
				if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
					showConfirmDialog(
							getString(R.string.warning_contact_storage_permission),
							new DialogInterface.OnClickListener() {
								@TargetApi(Build.VERSION_CODES.M)
								public void onClick(DialogInterface dialog, int whichButton) {
									requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, permissionRequestCode);
								}
							});
				} else {
					requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, permissionRequestCode);
				}
			} else {
				launchContactPicker();
			}
		} else {
			launchContactPicker();
		}
	}

	// count lines of text
	public int countLines(String str){
		// Each \n or \r counts as a break and the count starts at 1, so "a\nb\nc" gives 3 and an
		// empty string gives 1.
		Pattern p = Pattern.compile("\n|\r");
		Matcher m = p.matcher(str);
		int lines = 1;
		while (m.find())
			lines++;
		return lines;
	}

	void moveCursorToEnd() {
		EditText editText = (EditText) findViewById(R.id.nameslist);
		// Places the caret after the last character so the appended items are in view.
		editText.setSelection(editText.getText().length());
	}

	// close the activity with passed in file;
	// set RESULT_OK if file is not null, RESULT_CANCELED otherwise
	protected void finishWithFile(File file) {
		if (file != null) {
			Uri uri = Uri.fromFile(file);
			Intent data = new Intent().setData(uri);
			setResult(RESULT_OK, data);
			finish();
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	// remove trailing newlines from a string
	public String trimTrailingNewlines(String text) {
		if (text.equals("") || text == null) {
			return text;
		}
		// Walks back over trailing '\n' characters. For example, "a\n\n" stops at index 0 and
		// returns "a", while a string made only of newlines returns null.
		int start = text.length() - 1;
		while (start >= 0 && text.charAt(start) == '\n') {
			--start;
		}
		if (start < 0) {
			text = null;
		} else {
			text = text.substring(0, start + 1);
		}
		return text;
	}

	public void launchContactPicker() {
		// Request code 0 sends the result to the contacts branch of onActivityResult.
		Intent launchIntent = new Intent(clickedView.getContext(), ContactList.class);
		startActivityForResult(launchIntent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				String newNames = intent.getStringExtra("ContactList");
				// An empty string means no contact was checked, so the field is left as it is.
				if (newNames.equals("")) {
					return;
				}
				EditText items = (EditText) findViewById(R.id.nameslist);
				String currentNames = items.getText().toString();
				// A newline is added only when the field has text that does not already end in
				// one. New items then start on their own line, and an empty field gets no leading
				// blank line.
				int length = currentNames.length() - 1;
	    		if (length >= 0) {
					if (currentNames.charAt(length) != '\n') {
						currentNames += "\n";
					}
	    		}
				currentNames += newNames;
				items.setText(currentNames);
				moveCursorToEnd();
			}
		}
		else if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				long start = intent.getLongExtra("StartNumber", 0);
				long total = intent.getLongExtra("TotalNumbers", 0);
				// A count of zero or less is rejected with a message. Missing extras default to 0
				// and end up here.
				if (total <= 0) {
					dialog.setMessage(getString(R.string.warning_total_numbers));
					dialog.show();
					return;
				}
				EditText items = (EditText) findViewById(R.id.nameslist);
				String currentNames = items.getText().toString();
				int length = currentNames.length() - 1;
	    		if (length >= 0) {
					if (currentNames.charAt(length) != '\n') {
						currentNames += "\n";
					}
	    		}
				// Appends total consecutive values starting at start, each on its own line. For
				// example, start 5 and total 3 add "5\n6\n7\n".
				long finish = start+total;
				for (long i = start; i < finish; ++i) {
					currentNames += Long.toString(i)+"\n";
				}
				items.setText(currentNames);
				moveCursorToEnd();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// set view
		setContentView(R.layout.createdraw);
		themeManager = WheelBackgrounds.getInstance();
		themeManager.applySavedBackground(this, findViewById(R.id.mainLayout));

		if (database != null) {
			database.close();
			database = null;
		}
		database = new DecisionDatabase(this);
		database.open();

		dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle(getString(R.string.create));
		dialog.setButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
					}

				});

		Button contactButton = (Button) findViewById(R.id.buttonContacts);
		contactButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				clickedView = v;
				checkContactPermission();
			}
		});

		Button numberButton = (Button) findViewById(R.id.buttonNumbers);
		numberButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent launchIntent = new Intent(v.getContext(), NumberRange.class);
				startActivityForResult(launchIntent, 1);
			}
		});

		Button okButton = (Button) findViewById(R.id.buttonOK);
		okButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				EditText editTitle = (EditText) findViewById(R.id.titletext);
				String title = editTitle.getText().toString();
				EditText editItems = (EditText) findViewById(R.id.nameslist);
				// Surrounding whitespace is trimmed before the trailing-newline pass.
				String items = trimTrailingNewlines(editItems.getText().toString().trim());
				// The checks run in order, and the first failure shows its message: empty title,
				// existing title, no items, more than 200 lines, then a failed insert signalled by
				// -1.
				if (title.length() == 0) {
					dialog.setMessage(getString(R.string.warning_enter_title));
					dialog.show();
				} else if (database.titleExists(title)) {
					dialog.setMessage(getString(R.string.title)+" "+title+" "+getString(R.string.already_exists));
					dialog.show();
				} else if (items.length() == 0) {
					dialog.setMessage(getString(R.string.enter_items));
					dialog.show();
				} else if (countLines(items) > 200) {
					// more than 200 items
					dialog.setMessage(getString(R.string.warning_add_more)+"200 "+getString(R.string.items)+".");
					dialog.show();
				} else if (database.addDecision(title, items) == -1){
					// failed to create a new drawing
					dialog.setMessage(getString(R.string.warning_create_drawing));
					dialog.show();
				} else {
					// finished creating a new drawing
					int titleID = database.getTitleId(title);
					// The id is looked up by title after the insert, which relies on the title
					// being new, as checked above.
					Intent data = new Intent();
					data.putExtra("titleId", titleID);
					setResult(RESULT_OK, data);
					finish();
				}
			}
		});

		Button cancelButton = (Button) findViewById(R.id.buttonCancel);
		cancelButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (database != null) {
			database.close();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterStorageReceiver();
	}

	@Override
	@TargetApi(Build.VERSION_CODES.M)
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case permissionRequestCode: {
				if (grantResults == null || grantResults.length == 0) {
					Toast.makeText(this, R.string.unknown_error, Toast.LENGTH_LONG).show();
					return;
				}
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// If granted, the picker opens using the stored clickedView. If denied, only a
					// toast is shown and the activity stays open.
					launchContactPicker();
				} else {
					Toast.makeText(this, R.string.read_contact_permission_denied, Toast.LENGTH_LONG).show();
				}
				break;
			}
			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerStorageReceiver();

		AdView mAdView = (AdView) findViewById(R.id.adViewAdMob);
		// The ad banner is loaded again on every resume.
		AdBanner.loadAd(this, mAdView, getPackageName());
	}
}
