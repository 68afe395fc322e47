package com.RalriNor.WheelOfDecision;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.Scanner;

/**
 * Editor for one draw, picked by the long "titleId" extra. OK saves the names and images as a new
 * stored draw in place of the old one and returns the new id as an int "titleId" extra.
 */
public class EditDraw extends ListActivity {

	private static final String TAG = ListActivity.class.getSimpleName();
	WheelBackgrounds theme;
	AlertDialog messageDialog;
	private ListView listView;
	private ItemAdapter adapter;
	long titleId;
	String titleText;
	private DecisionDatabase store = null;

	/**
	 * A class to represent a row in the list, as well as viewing and editing
	 * the same
	 */
	class ViewHolder {
		int position;
		EditText nameInput;
		ImageView decisionImage;
		Button deleteButton;
	}

	/**
	 * An adapter to associate the draw names with the list view
	 */
	public class ItemAdapter extends BaseAdapter {
		/**
		 * names and imageIds are parallel lists: every add and remove changes both at the same
		 * index, and the two are saved together on OK.
		 */
		public ArrayList<String> names = new ArrayList<String>();
		public ArrayList<Integer> imageIds = new ArrayList<Integer>();
		View selectedView;

		private LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		/**
		 * Every add path checks this limit first. NumberRange caps a range at the same 200.
		 */
		public int getMaxItems() {
			return 200;
		}

		public void setSelectedView(View view) {
			selectedView = view;
		}

		public void addItem(String name, int imageResourceId) {
			names.add(name);
			imageIds.add(imageResourceId);
			notifyDataSetChanged();
		}

		public void removeItem(int position) {
			if (position >= 0 || position <= names.size()) {
				names.remove(position);
				imageIds.remove(position);
				notifyDataSetChanged();
			}
		}

		public ArrayList<String> getNames() {
			return names;
		}

		public ArrayList<Integer> getImageIds() {
			return imageIds;
		}

		public View getSelectedView() {
			return selectedView;
		}

		@Override
		public int getCount() {
			return (names.size());
		}

		@Override
		public Object getItem(int position) {
			// The position is returned, not the name. Callers get names through getNames.
			return (position);
		}

		@Override
		public long getItemId(int position) {
			return (position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(com.RalriNor.WheelOfDecision.R.layout.edit_item_row,
						null);
				holder.nameInput = (EditText) convertView
						.findViewById(com.RalriNor.WheelOfDecision.R.id.ItemEditNames);
				holder.decisionImage = (ImageView) convertView
						.findViewById(com.RalriNor.WheelOfDecision.R.id.ImageDecision);
				holder.deleteButton = (Button) convertView
						.findViewById(com.RalriNor.WheelOfDecision.R.id.ImageDelete);

				// Store the edited name when the field loses focus; the view id holds the row position
				holder.nameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					public void onFocusChange(View v, boolean hasfocus) {
						if (!hasfocus) {
							// getView overwrites this EditText's id with its row position, so the
							// id is read back as a list index. The size check skips the write when
							// rows were removed while the field still had focus.
							int position = v.getId();
							if (position < names.size()) {
								EditText txtname = (EditText) v;
								names.set(position, txtname.getText().toString());
							}
						}
					}
				});
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.nameInput.setText(names.get(position).toString());
			// The focus listener reads this id as the row index. A recycled row gets the new
			// position here, so edits land on the row now shown.
			holder.nameInput.setId(position);
			holder.position = position;
			holder.decisionImage.setImageResource(imageIds.get(position));
			holder.deleteButton.setBackgroundResource(com.RalriNor.WheelOfDecision.R.drawable.no);
			// The tag carries the row position to the delete confirmation, and it is refreshed
			// whenever a row view is rebound.
			holder.deleteButton.setTag(Integer.valueOf(position));
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// The confirm handler runs later and reads the clicked view back from the
					// adapter. Only the most recent delete press is kept.
					ItemAdapter.this.setSelectedView(view);
					AlertDialog.Builder alert = new AlertDialog.Builder(EditDraw.this);
					alert.setTitle(getString(com.RalriNor.WheelOfDecision.R.string.delete_item_decision));
					alert.setPositiveButton(getString(com.RalriNor.WheelOfDecision.R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									View view = ItemAdapter.this.getSelectedView();
									RelativeLayout prntLayout = (RelativeLayout) view.getParent();
									// Child 1 of the row's RelativeLayout is taken as the delete
									// button, whose tag holds the position. This depends on the
									// view order in edit_item_row.
									Button delButton = (Button) prntLayout.getChildAt(1);
									Integer pos = (Integer) delButton.getTag();
									ItemAdapter.this.removeItem(pos.intValue());
								}
							});
					alert.setNegativeButton(getString(com.RalriNor.WheelOfDecision.R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									// Ignore this action
								}
							});
					alert.show();
				}
			});
			return convertView;
		}
	}

	/**
	 * An onActivityResult handler is needed here since Intents are used to
	 * display other activities, this listener handles the results so the
	 * application can pick it up
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0) {
			// Returned from picking entries from the contact list
			if (resultCode == RESULT_OK) {
				// Returned from "Choose Contacts" so add items to the list
				// Retrieve the list of names from the intent
				String namesList = data.getStringExtra("ContactList");
				// Contact names arrive as one newline-separated string. Empty entries are skipped,
				// and adding stops at the item limit.
				Scanner scanner = new Scanner(namesList);
				scanner.useDelimiter("\n");
				try {
					String name;
					while (scanner.hasNextLine()) {
						// When no further token follows, next() throws NoSuchElementException.
						// That ends the loop, and names already added stay in the list.
						name = scanner.next();
						if (name.length() > 0) {
							if (adapter.getCount() < adapter.getMaxItems()) {
								adapter.addItem(name, R.drawable.blank);
							} else {
								Toast.makeText(this,
										2131624228 + adapter.getMaxItems() + " 2131624109.",
										Toast.LENGTH_LONG).show();
								break;
							}
						}
					}
					// Scroll to the end so the newly added rows are visible.
					listView.setSelectionFromTop(listView.getCount(), 0);
				} catch (NoSuchElementException e) {
					// catch any problems here without doing anything
				} catch (Exception e) {
					Log.e(TAG, "Error - while processing contact names, e=" + e.toString());
					Toast.makeText(this, R.string.warning_contacts_problem, Toast.LENGTH_LONG).show();
				} finally {
					scanner.close();
				}
			}
		} else if (requestCode == 1) {
			// Returned from picking a range of numbers
			if (resultCode == RESULT_OK) {
				// Returned from "Choose Number Range" so add items to the list
				// Retrieve the range of numbers from the intent
				long startNumber = data.getLongExtra("StartNumber", 0);
				long totalNumbers = data.getLongExtra("TotalNumbers", 0);
				if (totalNumbers > 0) {
					// Adds start through start+total-1 as text. For example, start 5 and total 3
					// add "5", "6" and "7", and adding stops early at the item limit.
					for (long number = startNumber; number < (startNumber + totalNumbers); number++) {
						if (adapter.getCount() < adapter.getMaxItems()) {
							adapter.addItem(Long.toString(number), R.drawable.blank);
						} else {
							Toast.makeText(this, "2131624228 " + adapter.getMaxItems() + " 2131624109.",
									Toast.LENGTH_LONG).show();
							break;
						}
					}
					listView.setSelectionFromTop(listView.getCount(), 0);
				} else {
					// A range with zero or fewer numbers adds nothing and only shows the warning.
					messageDialog.setMessage(getString(R.string.warning_total_numbers));
					messageDialog.show();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		
		setContentView(R.layout.edit_draw);
		theme = WheelBackgrounds.getInstance();
		theme.applySavedBackground(this, findViewById(R.id.mainLayout));

		messageDialog = new AlertDialog.Builder(this).create();
		messageDialog.setTitle(getString(R.string.txt_edit_decision));
		messageDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Ignore actions pressing OK
			}
		});
		// Use the passed value to know which draw we are editing
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			Toast.makeText(this, R.string.error_pass_title_id, Toast.LENGTH_LONG).show();
			Log.e(TAG, getString(R.string.error_pass_title_id));
			finish();
		}
		// Read as a long because ModifyDraw puts the id as a long extra.
		titleId = extras.getLong("titleId");
		if (store != null)
			store.close();
		store = new DecisionDatabase(this);
		store.open();
		titleText = store.getTitle(titleId);
		TextView newTitle = (TextView) findViewById(R.id.titletext);
		newTitle.setText(titleText);

		adapter = new ItemAdapter();
		listView = (ListView) findViewById(android.R.id.list);
		listView.setItemsCanFocus(true);

		// Read the items from the database and store them in the adapter
		store.setupDrawNames((int) titleId);
		// Copies the stored names and image ids into the adapter in database order before the
		// adapter is attached.
		while (!store.isDrawComplete()) {
			adapter.addItem(store.getCurrentName(), store.getCurrentDisplayId());
			store.moveToNextName();
		}
		listView.setAdapter(adapter);
		// Matches the list's cache colour to the saved background so scrolling rows are drawn over
		// the same colour.
		getListView().setCacheColorHint(theme.getSavedBackgroundColor(this));

		Button btnContacts = (Button) findViewById(R.id.buttonContacts);
		btnContacts.setOnClickListener(new View.OnClickListener() {
			public void onClick(View buttonView) {
				// Display the contact list
				Intent contactsIntent = new Intent(buttonView.getContext(), ContactList.class);
				// Request codes 0 and 1 select the branches in onActivityResult.
				startActivityForResult(contactsIntent, 0);
			}
		});
		Button btnNumbers = (Button) findViewById(R.id.buttonNumbers);
		btnNumbers.setOnClickListener(new View.OnClickListener() {
			public void onClick(View buttonView) {
				// Display the numbers view
				Intent rangeIntent = new Intent(buttonView.getContext(), NumberRange.class);
				startActivityForResult(rangeIntent, 1);
			}
		});
		Button btnNewItem = (Button) findViewById(R.id.buttonNewItem);
		btnNewItem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View buttonView) {
				// Add another item but only if we have not hit the maximum
				if (adapter.getCount() < adapter.getMaxItems()) {
					adapter.addItem("", R.drawable.blank);
					listView.setSelectionFromTop(listView.getCount(), 0);
				} else {
					Toast.makeText(
							EditDraw.this,
							"2131624228 " + adapter.getMaxItems() + " 2131624109.",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		Button btnOK = (Button) findViewById(R.id.buttonOK);
		btnOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View buttonView) {
				// In touch mode OK takes no focus, so the name being typed is stored by clearing it
				listView.clearFocus();
				// Check if we have a title at least and some items
				EditText titleEdit = (EditText) findViewById(R.id.titletext);
				String title = titleEdit.getText().toString();
				if (title.length() == 0) {
					messageDialog.setMessage(getString(R.string.warning_must_enter_title));
					messageDialog.show();
				} else {
					if (adapter.getCount() == 0) {
						messageDialog.setMessage(getString(R.string.warning_must_enter_item));
						messageDialog.show();
					} else {
						// Check if we are about to create a duplicate entry
						if ((titleText.equals(title)) || (store.getTitleId(title) == -1)) {
							// Going to create now new entry as this is an edit
							int oldId = store.getTitleId(titleText);
							long result = store.addDecision(title, adapter.getNames(), adapter.getImageIds());
							if (result != -1) {
								// The old draw is removed only once the new one is saved
								if (oldId != -1)
									store.deleteDecision(oldId);
								// Finish and pass back the id of the new Draw
								int id = store.getTitleId(title);
								Intent returnIntent = new Intent();
								returnIntent.putExtra("titleId", id);
								setResult(RESULT_OK, returnIntent);
								finish();
							} else {
								messageDialog.setMessage(getString(R.string.warning_create_drawing));
								messageDialog.show();
							}
						} else {
							messageDialog.setMessage("2131624190 " + title + " 2131623975");
							messageDialog.show();
						}
					}
				}
			}
		});

		Button btnCancel = (Button) findViewById(R.id.buttonCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database opened in onCreate.
		store.close();
	}

}
