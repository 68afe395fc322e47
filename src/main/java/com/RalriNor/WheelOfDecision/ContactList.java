/*
 * Shows the device's visible contacts as a multiple-choice list and returns the chosen names.
 * onCreate only sets the window format and calls checkContactPermission, which either builds the
 * list at once or asks for READ_CONTACTS and lets onRequestPermissionsResult build it.
 * showContactList loads the names into contactNames, which also backs the list adapter, so a
 * checked row position is an index into that list. The OK button sends the selected names back as
 * one newline-separated string under "ContactList"; cancel finishes without setting a result.
 */
package com.RalriNor.WheelOfDecision;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

public class ContactList extends Activity {
	/**
	 * Identifies this activity's permission request in onRequestPermissionsResult. Being a
	 * constant lets it serve as a case label there.
	 */
	private final int permissionRequestCode = 200;
	/**
	 * Message dialog with an OK button that only dismisses it; returnSelectedContacts reuses it
	 * for the selection limit message.
	 */
	AlertDialog dialog;
	ArrayList<String> contactNames = new ArrayList<>();
	private ListView listView;
	WheelBackgrounds themeManager;

	private void showConfirmDialog(String message, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		new AlertDialog.Builder(this)
				.setMessage(message)
				.setPositiveButton(R.string.ok, okListener)
				.setNegativeButton(R.string.cancel, cancelListener)
				.create().show();
	}

	private void showContactList() {
		setContentView(R.layout.contactlist);
		themeManager = WheelBackgrounds.getInstance();
		themeManager.applySavedBackground(this, findViewById(R.id.mainLayout));
		loadContacts();

		listView = (ListView) findViewById(R.id.ContactList);
		// The adapter wraps contactNames itself, so loadContacts must fill that list before this
		// line for rows to appear.
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, contactNames));
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// Matches the list's scroll cache color to the saved background color.
		listView.setCacheColorHint(themeManager.getSavedBackgroundColor(this));

		dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle(getString(R.string.contacts));
		dialog.setButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
					}

				});

		Button okButton = (Button) findViewById(R.id.buttonContactListOk);
		okButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View view) {
				returnSelectedContacts(listView);
			}
		});
		Button cancelButton = (Button) findViewById(R.id.buttonContactListCancel);
		cancelButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void checkContactPermission() {
		// Runtime permissions exist from API 23 (M). Below that level the permission is granted at
		// install, so the list is shown directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
				// When the system reports that no rationale is needed, the user first sees an
				// explanation: OK makes the request, and Cancel shows a toast and closes.
				// Otherwise the request is made straight away.
				if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
					showConfirmDialog(
							getString(R.string.warning_contact_read_permission),
							new DialogInterface.OnClickListener() {
								@TargetApi(Build.VERSION_CODES.M)
								public void onClick(DialogInterface dialog, int whichButton) {
									requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, permissionRequestCode);
								}
							},
							new DialogInterface.OnClickListener() {
								@TargetApi(Build.VERSION_CODES.M)
								public void onClick(DialogInterface dialog, int whichButton) {
									Toast.makeText(getApplicationContext(), R.string.warning_contact_permission, Toast.LENGTH_LONG).show();
									finish();
								}
							});
				} else {
					requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, permissionRequestCode);
				}
			} else {
				showContactList();
			}
		} else {
			showContactList();
		}
	}

	public void loadContacts() {
		ContentResolver cr = getContentResolver();
		// Only contacts in visible groups are queried, sorted by display name. A null cursor or
		// zero rows ends with a toast and leaves the list empty.
		Cursor allContacts = cr
				.query(ContactsContract.Contacts.CONTENT_URI, null,
						ContactsContract.Contacts.IN_VISIBLE_GROUP + " = '"
								+ ("1") + "'", null,
						ContactsContract.Contacts.DISPLAY_NAME);
		if (allContacts == null) {
			Toast.makeText(getApplicationContext(), R.string.error_read_contacts, Toast.LENGTH_LONG).show();
			return;
		}
		if (allContacts.getCount() == 0) {
			Toast.makeText(getApplicationContext(), R.string.error_no_contacts, Toast.LENGTH_LONG).show();
			allContacts.close();
			return;
		}
		if (allContacts.moveToFirst()) {
			int nameColumn = allContacts.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
			do {
				String contactName = allContacts.getString(nameColumn);
				// Null or empty display names are skipped, so contactNames can be shorter than the
				// cursor.
				if (contactName != null) {
					if (contactName.length() != 0) {
						contactNames.add(contactName);
					}
				}
			} while (allContacts.moveToNext());
			allContacts.close();
		}
	}

	public void returnSelectedContacts(ListView listView) {
		// The array can hold positions that were checked and later unchecked, stored with the
		// value false, which is why valueAt is tested; keyAt gives the row position. For example,
		// rows 0 and 3 checked, named A and D, give "A\nD\n".
		SparseBooleanArray checked = listView.getCheckedItemPositions();
    	String selectedContacts = "";
    	for (int i = 0; i < checked.size(); i++) {
    	    if (checked.valueAt(i)) {
    	    	selectedContacts += contactNames.get(checked.keyAt(i))+"\n";
    	    	if (i >= 200) {
    	    		dialog.setMessage(getString(R.string.error_total_contacts) + "200");
    	    		dialog.show();
    	    		return;
    	    	}
    	    }
    	}
		Intent data = new Intent();
		data.putExtra("ContactList", selectedContacts);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// set flags & format
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);

		checkContactPermission();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case permissionRequestCode: {
				// An empty result array comes from an interrupted request, and only a toast is
				// shown here.
				if (grantResults == null || grantResults.length == 0) {
					Toast.makeText(this, R.string.unknown_error, Toast.LENGTH_LONG).show();
					return;
				}
				// If granted, the list is built. If denied, a toast is shown and the activity
				// finishes without a result.
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					showContactList();
				} else {
					Toast.makeText(this, R.string.warning_permission_denied, Toast.LENGTH_LONG).show();
					finish();
				}
				break;
			}
			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}
}
