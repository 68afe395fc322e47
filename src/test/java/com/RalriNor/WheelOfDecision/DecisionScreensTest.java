/*
 * Walks the decision screens as a user would under Robolectric. Each test clicks a button or menu
 * item, uses Screens to open whatever activity was started for a result and to hand its result
 * back, then checks the calling screen or reads DecisionDatabase directly. Validation is checked
 * through the message of the newest AlertDialog. Contacts answers contact queries with four fixed
 * names, one of them blank.
 */
package com.RalriNor.WheelOfDecision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DecisionScreensTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Replaces the field's whole text, so a loop can reuse one screen for several cases.
	 */
	private static void type(android.app.Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String title(WheelDisplay main) {
		return ((TextView) main.findViewById(R.id.wheel_display_text)).getText().toString();
	}

	private static String lastMessage() {
		// Reads the newest dialog from any screen, so a case that shows no dialog would be checked
		// against an earlier message.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** The decision list's rows, laid out so that they can be tapped. */
	private static RecyclerView laidOut(DecisionList list) {
		RecyclerView rows = (RecyclerView) list.findViewById(R.id.rvDecisionList);
		// Specs of 0 mean UNSPECIFIED; the fixed 480x800 layout then gives the rows room, so
		// getChildAt(0) returns a real row.
		rows.measure(0, 0);
		rows.layout(0, 0, 480, 800);
		return rows;
	}

	/** The phone's contacts, which the system supplies on a phone. */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Only the display-name column exists, and every query returns these rows whatever its
			// uri, selection or sort order.
			MatrixCursor contacts = new MatrixCursor(new String[] {ContactsContract.Contacts.DISPLAY_NAME});
			// The contact screen is expected to leave out the blank second name, which is why its
			// list shows three rows.
			for (String name : new String[] {"Ann", "", "Bob", "Cy"}) {
				contacts.addRow(new Object[] {name});
			}
			return contacts;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void createdDecisionIsStoredAndShownOnTheWheel() {
		WheelDisplay main = Robolectric.setupActivity(WheelDisplay.class);
		main.findViewById(R.id.buttonCreate).performClick();
		// Request code 3 is the one the main screen uses for creating a decision.
		CreateDraw create = Screens.opened(main, CreateDraw.class, 3);
		type(create, R.id.titletext, "Pets");
		// Blank lines are not items, so two choices are saved.
		type(create, R.id.nameslist, "Cat\nDog\n\n");
		create.findViewById(R.id.buttonOK).performClick();
		Screens.handBack(main, create);

		assertEquals("Pets", title(main));
		assertEquals("Choices 2", ((TextView) main.findViewById(R.id.wheel_display_count)).getText().toString());
	}

	@Test
	public void checkedContactsAreAppendedToTheChoices() {
		// Registering under ContactsContract.AUTHORITY routes the contact screen's queries to
		// Contacts.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		CreateDraw create = Robolectric.setupActivity(CreateDraw.class);
		type(create, R.id.nameslist, "Cat");
		create.findViewById(R.id.buttonContacts).performClick();
		ContactList contacts = Screens.opened(create, ContactList.class, 0);

		ListView list = (ListView) contacts.findViewById(R.id.ContactList);
		assertEquals(3, list.getCount());
		// With the blank contact dropped, positions 1 and 2 are Bob and Cy.
		list.setItemChecked(1, true);
		list.setItemChecked(2, true);
		contacts.findViewById(R.id.buttonContactListOk).performClick();
		Screens.handBack(create, contacts);

		// Checked names follow the typed text, each on its own line ending in a newline.
		assertEquals("Cat\nBob\nCy\n", ((EditText) create.findViewById(R.id.nameslist)).getText().toString());
	}

	@Test
	public void numberRangeAddsItsNumbersToTheEditedDecision() {
		// EditDraw reads the id with getLong, so the extra must be the long 1L; id 1 is Yes or No.
		EditDraw edit = Robolectric.buildActivity(EditDraw.class, new Intent().putExtra("titleId", 1L)).setup().get();
		edit.findViewById(R.id.buttonNumbers).performClick();
		NumberRange range = Screens.opened(edit, NumberRange.class, 1);
		// From -1 to 1 inclusive gives three numbers, appended in order after Yes and No.
		type(range, R.id.startnumbervalue, "-1");
		type(range, R.id.endnumbervalue, "1");
		range.findViewById(R.id.numberrangebuttonOK).performClick();
		Screens.handBack(edit, range);

		EditDraw.ItemAdapter items = (EditDraw.ItemAdapter) edit.getListView().getAdapter();
		assertEquals(Arrays.asList("Yes", "No", "-1", "0", "1"), items.getNames());
	}

	@Test
	public void numberRangeValidation() {
		NumberRange range = Robolectric.setupActivity(NumberRange.class);
		// Each row is start, end, total and the expected message, and every row must fail
		// validation and show that message. For example, 5 with both 9 and 3 fills end and total
		// at once, and 5 to 4 runs backwards.
		String[][] cases = {
				{"", "", "3", context.getString(R.string.warning_start_number)},
				{"x", "", "3", context.getString(R.string.warning_valid_start_number)},
				{"5", "", "", context.getString(R.string.warning_one_number)},
				{"5", "9", "3", context.getString(R.string.warning_both_number)},
				{"5", "x", "", context.getString(R.string.warning_end_number)},
				{"5", "", "x", context.getString(R.string.warning_total_numbers)},
				{"5", "", "0", context.getString(R.string.warning_total_numbers)},
				{"5", "4", "", context.getString(R.string.warning_total_numbers)},
				{"1", "", "201", context.getString(R.string.warning_total_numbers_max) + " 200"},
		};
		for (String[] c : cases) {
			type(range, R.id.startnumbervalue, c[0]);
			type(range, R.id.endnumbervalue, c[1]);
			type(range, R.id.totalnumbersvalue, c[2]);
			assertFalse(Arrays.toString(c), range.validateInput());
			assertEquals(c[3], lastMessage());
		}
		// 10 to 209 is 209 - 10 + 1 = 200 numbers, exactly the maximum, and validateInput derives
		// totalNumbers from the range.
		type(range, R.id.startnumbervalue, "10");
		type(range, R.id.endnumbervalue, "209");
		type(range, R.id.totalnumbersvalue, "");
		assertTrue(range.validateInput());
		assertEquals(200, range.totalNumbers);
	}

	@Test
	public void createDrawRefusesNoTitleAnExistingTitleAndNoItems() {
		CreateDraw create = Robolectric.setupActivity(CreateDraw.class);
		// Each row is the title, the names text and the expected message. Lines holding only
		// spaces count as no items, and 201 lines exceed the 200-item limit; the screen must stay
		// open every time.
		String[][] cases = {
				{"", "Cat", context.getString(R.string.warning_enter_title)},
				{"Coin Flip", "Cat", "Title Coin Flip already exists."},
				{"Pets", " \n\n", context.getString(R.string.enter_items)},
				{"Lots", String.join("\n", Collections.nCopies(201, "Cat")), "You cannot add more than 200 items."},
		};
		for (String[] c : cases) {
			type(create, R.id.titletext, c[0]);
			type(create, R.id.nameslist, c[1]);
			create.findViewById(R.id.buttonOK).performClick();
			assertEquals(c[2], lastMessage());
			assertFalse(create.isFinishing());
		}
		DecisionDatabase database = new DecisionDatabase(context).open();
		// The refused 201-item decision must not leave even its title behind.
		assertFalse(database.titleExists("Lots"));
		database.close();
	}

	@Test
	public void decisionListShowsEveryDecisionAndATapPicksOne() {
		WheelDisplay main = Robolectric.setupActivity(WheelDisplay.class);
		main.findViewById(R.id.buttonModify).performClick();
		// The modify button opens DecisionList with request code 2.
		DecisionList list = Screens.opened(main, DecisionList.class, 2);
		RecyclerView rows = laidOut(list);
		assertEquals(17, Screens.rows(rows).size());
		assertEquals("8 Ball", Screens.rows(rows).get(0));
		// Row 0 is 8 Ball; tapping it sets the list's result to that id for the main screen.
		rows.getChildAt(0).performClick();
		Screens.handBack(main, list);
		assertEquals("8 Ball", title(main));
	}

	@Test
	public void longPressEditsADecisionUnderItsNewTitle() {
		DecisionList list = Robolectric.setupActivity(DecisionList.class);
		RecyclerView rows = laidOut(list);
		// A long press on row 0 opens EditDraw for 8 Ball with request code 1.
		rows.getChildAt(0).performLongClick();
		EditDraw edit = Screens.opened(list, EditDraw.class, 1);
		assertEquals("8 Ball", ((EditText) edit.findViewById(R.id.titletext)).getText().toString());

		type(edit, R.id.titletext, "Magic 8 Ball");
		edit.findViewById(R.id.buttonOK).performClick();
		// The saved decision's id is read from EditDraw's result, because the rename may store it
		// under a new id.
		int newId = shadowOf(edit).getResultIntent().getIntExtra("titleId", -1);
		Screens.handBack(list, edit);

		// After the result comes back, the list shows the new title and no longer the old one, so
		// a rename replaces the decision rather than copying it.
		assertTrue(Screens.rows(rows).contains("Magic 8 Ball"));
		assertFalse(Screens.rows(rows).contains("8 Ball"));
		DecisionDatabase database = new DecisionDatabase(context).open();
		assertEquals("Magic 8 Ball", database.getTitle(newId));
		database.setupDrawNames(newId);
		// All 27 names of 8 Ball move to the renamed decision.
		assertEquals(27, database.getNameCount());
		database.close();
	}

	@Test
	public void editUnderTheSameTitleSavesTheNameBeingTyped() {
		EditDraw edit = Robolectric.buildActivity(EditDraw.class, new Intent().putExtra("titleId", 1L)).setup().get();
		// EditDraw keeps each row's ViewHolder as the row view's tag.
		EditText first = ((EditDraw.ViewHolder) edit.getListView().getChildAt(0).getTag()).nameInput;
		first.requestFocus();
		// The text changes while the field still has focus, and OK must still save it.
		first.setText("Sure");
		edit.findViewById(R.id.buttonOK).performClick();
		int newId = shadowOf(edit).getResultIntent().getIntExtra("titleId", -1);

		DecisionDatabase database = new DecisionDatabase(context).open();
		// The title is unchanged, so the decision keeps it, and the first of its two names is now
		// Sure instead of Yes.
		assertEquals("Yes or No", database.getTitle(newId));
		database.setupDrawNames(newId);
		assertEquals(2, database.getNameCount());
		assertEquals("Sure", database.getCurrentName());
		database.close();
	}

	@Test
	public void editDrawRefusesATitleThatAnotherDecisionHas() {
		EditDraw edit = Robolectric.buildActivity(EditDraw.class, new Intent().putExtra("titleId", 1L)).setup().get();
		// Coin Flip belongs to id 3, so renaming id 1 to it must be refused.
		type(edit, R.id.titletext, "Coin Flip");
		edit.findViewById(R.id.buttonOK).performClick();
		assertFalse(edit.isFinishing());
		assertTrue(lastMessage().contains(" Coin Flip "));
		DecisionDatabase database = new DecisionDatabase(context).open();
		// The refusal leaves id 1's title untouched.
		assertEquals("Yes or No", database.getTitle(1));
		database.close();
	}

	@Test
	public void modifyDrawDeletesADecisionAndShowsAnother() {
		WheelDisplay main = Robolectric.setupActivity(WheelDisplay.class);
		shadowOf(main).clickMenuItem(R.id.menu_modifydraw);
		// This menu item opens ModifyDraw with request code 4.
		ModifyDraw modify = Screens.opened(main, ModifyDraw.class, 4);
		ListAdapter rows = modify.getListAdapter();
		assertEquals(17, rows.getCount());

		modify.handleMenuAction(R.id.menu_delete, rows.getItemId(0));
		// Deleting asks first, and only the positive button removes the decision.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the main looper's pending work, after which the list, read again from the screen,
		// holds 16 rows.
		shadowOf(Looper.getMainLooper()).idle();
		rows = modify.getListAdapter();
		assertEquals(16, rows.getCount());

		// Row 0 is now Boy Name, and showing it returns that decision to the main screen.
		modify.handleMenuAction(R.id.menu_show, rows.getItemId(0));
		Screens.handBack(main, modify);
		assertEquals("Boy Name", title(main));
	}
}
