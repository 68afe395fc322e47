/*
 * Asks for a range of numbers and returns its first value and size to the caller. The user enters
 * a start and exactly one of an end or a total. On OK, validateInput parses the fields into
 * startNumber and totalNumbers. Only if validation succeeds are the two values returned as long
 * extras "StartNumber" and "TotalNumbers" with RESULT_OK.
 */
package com.RalriNor.WheelOfDecision;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.ads.AdView;

public class NumberRange extends Activity {
	/**
	 * Filled by validateInput and read by the OK handler only after validation succeeds.
	 */
	long startNumber = 0;
	long totalNumbers = 0;

	WheelBackgrounds theme;

	boolean validateInput() {
		boolean success = true;
		// A new dialog is built on every call. Each failing check sets its message and shows it.
		AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle(getString(R.string.number_range));
		alert.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Ignore actions pressing OK
			}
		});

		// Get the specified user input for numbers from the screen
		EditText numberTextEdit = (EditText) NumberRange.this.findViewById(R.id.startnumbervalue);
		String startNumberstr = numberTextEdit.getText().toString();
		numberTextEdit = (EditText) NumberRange.this.findViewById(R.id.endnumbervalue);
		String endNumberstr = numberTextEdit.getText().toString();
		numberTextEdit = (EditText) NumberRange.this.findViewById(R.id.totalnumbersvalue);
		String totalNumbersstr = numberTextEdit.getText().toString();

		// So we can do some validation on the start number
		numberTextEdit = (EditText) NumberRange.this.findViewById(R.id.startnumbervalue);
		// The start number is required. Without it, the end and total fields are not examined at
		// all.
		if (TextUtils.isEmpty(numberTextEdit.getText())) {
			alert.setMessage(getString(R.string.warning_start_number));
			alert.show();
			success = false;
		} else {
			try {
				startNumber = Long.parseLong(startNumberstr);
			} catch (NumberFormatException exception) {
				alert.setMessage(getString(R.string.warning_valid_start_number));
				alert.show();
				// An unparsable start number returns at once, skipping the range checks.
				return (false);
			}
			numberTextEdit = (EditText) NumberRange.this.findViewById(R.id.endnumbervalue);
			if (TextUtils.isEmpty(numberTextEdit.getText())) {
				// The total numbers field should have been entered
				numberTextEdit = (EditText) NumberRange.this.findViewById(R.id.totalnumbersvalue);
				if (TextUtils.isEmpty(numberTextEdit.getText())) {
					alert.setMessage(getString(R.string.warning_one_number));
					alert.show();
					success = false;
				} else {
					try {
						// The total is parsed as an int, so a value outside int range is reported
						// as an invalid total.
						totalNumbers = Integer.parseInt(totalNumbersstr);
					} catch (NumberFormatException exception) {
						alert.setMessage(getString(R.string.warning_total_numbers));
						alert.show();
						return (false);
					}
				}
			} else {
				// The end number field should have been entered, so verify it
				numberTextEdit = (EditText) NumberRange.this.findViewById(R.id.totalnumbersvalue);
				if (TextUtils.isEmpty(numberTextEdit.getText())) {
					try {
						long endNumber = Long.parseLong(endNumberstr);
						// The range is inclusive, so start 5 and end 9 give a total of 9 - 5 + 1 =
						// 5. An end below the start, such as start 10 and end 3, gives -6, which
						// the check below rejects.
						totalNumbers = endNumber - startNumber + 1;
					} catch (NumberFormatException exception) {
						alert.setMessage(getString(R.string.warning_end_number));
						alert.show();
						return (false);
					}
				} else {
					// Entering both an end and a total is rejected, so only one way of giving the
					// range is used.
					alert.setMessage(getString(R.string.warning_both_number));
					alert.show();
					success = false;
				}
			}
			if (success) {
				// Everything is okay to this point so do some more
				// manipulation
				if (totalNumbers <= 0) {
					alert.setMessage(getString(R.string.warning_total_numbers));
					alert.show();
					success = false;
				} else {
					if (totalNumbers > 200) {
						alert.setMessage(getString(R.string.warning_total_numbers_max) + " 200");
						alert.show();
						success = false;
					}
				}
			}
		}
		return (success);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.numberrange);
		theme = WheelBackgrounds.getInstance();
		theme.applySavedBackground(this, findViewById(R.id.mainLayout));

		Button btnOK = (Button) findViewById(R.id.numberrangebuttonOK);
		btnOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Validate the input and return result if successful
				if (validateInput()) {
					Intent returnIntent = new Intent();
					returnIntent.putExtra("StartNumber", startNumber);
					returnIntent.putExtra("TotalNumbers", totalNumbers);
					setResult(RESULT_OK, returnIntent);
					finish();
				}
			}
		});

		Button btnCancel = (Button) findViewById(R.id.numberrangebuttonCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onResume() {
	     super.onResume();
	     AdBanner.loadAd(this, (AdView) findViewById(R.id.adViewAdMob), getPackageName());
	}

}
