/*
 * Robolectric tests for the rescue-contact slots, the fake-call contact in Settings and
 * ContactListActivity. setUp registers ContactsProvider under the contacts authority, so rows
 * inserted by contact are what the screens later query. contact returns a result intent naming the
 * new contact's URI, which tests pass to receiveResult as a picker's answer. Stored state is
 * checked through App.prefs: contactnumN and contactnameN for slots 1 to 5, and fakedata for the
 * call contact.
 */
package com.belvalix.rescueapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.Menu;
import android.widget.CursorAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.contacts.ContactsProvider;

/** Rescue contacts, the fake-call contact and the contact list, on the contacts stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	@Before
	public void setUp() {
		HostShadows.reset();
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
	}

	private Intent contact(String name, String... numbers) {
		ContentValues values = new ContentValues();
		values.put(Contacts.DISPLAY_NAME, name);
		// parseId takes the new row id from the returned URI; each phone row links back to it
		// through CONTACT_ID.
		long id = ContentUris.parseId(resolver.insert(Contacts.CONTENT_URI, values));
		for (String number : numbers) {
			values = new ContentValues();
			values.put(Phone.CONTACT_ID, id);
			values.put(Phone.NUMBER, number);
			resolver.insert(Phone.CONTENT_URI, values);
		}
		return new Intent().setData(ContentUris.withAppendedId(Contacts.CONTENT_URI, id));
	}

	private static ActivityController<ContactsScreen> contactsScreen() {
		Settings settings = App.settings();
		settings.findViewById(R.id.addcontacts).performClick();
		return Robolectric.buildActivity(ContactsScreen.class, shadowOf(settings).getNextStartedActivity()).setup();
	}

	private static IntentForResult pick(Activity activity, int button, String type) {
		activity.findViewById(button).performClick();
		IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		// The two screens ask for different types: ContactsScreen for
		// "vnd.android.cursor.dir/contact", Settings for Contacts.CONTENT_TYPE.
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(type, pick.intent.getType());
		return pick;
	}

	@Test
	public void pickedContactsFillTheFreeSlotsThatTheRedButtonTexts() {
		ActivityController<ContactsScreen> controller = contactsScreen();
		ContactsScreen contacts = controller.get();
		assertEquals("Add", App.text(contacts, R.id.add));
		IntentForResult pick = pick(contacts, R.id.add, "vnd.android.cursor.dir/contact");
		// The result arrives while the screen is stopped, as it does after a real picker, and slot
		// 1 is checked only after the screen resumes.
		controller.pause().stop();
		shadowOf(contacts).receiveResult(pick.intent, Activity.RESULT_OK, contact("Mom", "5550100"));
		controller.restart().resume();
		assertEquals("Mom", App.text(contacts, R.id.contactName1));
		assertEquals("5550100", App.text(contacts, R.id.contactNumber1));

		pick = pick(contacts, R.id.add, "vnd.android.cursor.dir/contact");
		// A contact with two numbers brings up a choice dialog instead of filling a slot directly.
		shadowOf(contacts).receiveResult(pick.intent, Activity.RESULT_OK, contact("Dad", "111", "222"));
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("select from below ", shadowOf(choice).getTitle());
		assertEquals(Arrays.asList("111", "222"), Arrays.asList(shadowOf(choice).getItems()));
		// Choosing the second item stores 222 in slot 2, since slot 1 is taken, and the screen
		// finishes and starts itself again, so the new instance is fetched with App.next.
		shadowOf(choice).clickOnItem(1);
		assertTrue(contacts.isFinishing());
		contacts = App.next(contacts, ContactsScreen.class);
		assertEquals("Dad", App.text(contacts, R.id.contactName2));
		assertEquals("222", App.text(contacts, R.id.contactNumber2));

		RescueScreen screen = App.start();
		screen.findViewById(R.id.buttonred).performLongClick();
		App.locate(0, 8);
		App.idle(10000);
		// The red button texts the emergency number first, then the filled slots in order; slot 2
		// holds the chosen 222, not 111.
		assertEquals(Arrays.asList("112", "5550100", "222"), HostShadows.RecordingSmsManager.numbers());
	}

	@Test
	public void onlyFiveContactsAreAllowed() {
		for (int i = 1; i <= 5; i++)
			App.prefs().edit().putString("contactnum" + i, "11" + i).putString("contactname" + i, "N" + i).commit();
		ContactsScreen contacts = contactsScreen().get();
		contacts.findViewById(R.id.add).performClick();
		assertEquals("Only 5 contacts are allowed", ShadowToast.getTextOfLatestToast());
		// No picker is started when the slots are full.
		assertNull(shadowOf(contacts).getNextStartedActivity());
	}

	@Test
	public void deletingAsksFirstAndClearsTheSlot() {
		App.prefs().edit().putString("contactnum1", "5550100").putString("contactname1", "Mom").commit();
		ContactsScreen contacts = contactsScreen().get();
		contacts.findViewById(R.id.contact1).performLongClick();
		assertEquals("Delete?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// The negative button cancels; the stored number must survive.
		App.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals("5550100", App.prefs().getString("contactnum1", null));

		contacts.findViewById(R.id.contact1).performLongClick();
		App.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		// The toast text has two spaces between the name and "deleted".
		assertEquals("Mom  deleted", ShadowToast.getTextOfLatestToast());
		assertEquals("", App.text(contacts, R.id.contactName1));
		assertNull(App.prefs().getString("contactnum1", null));
		assertNull(App.prefs().getString("contactname1", null));
	}

	@Test
	public void deleteAllClearsEveryContact() {
		App.prefs().edit().putString("contactnum2", "111").putString("contactname2", "Dad")
				.putString("emernum", "1813").commit();
		ContactsScreen contacts = contactsScreen().get();
		Menu menu = new RoboMenu(contacts);
		contacts.onCreateOptionsMenu(menu);
		// The menu is built by calling onCreateOptionsMenu on a RoboMenu, and its first item is
		// the delete-all entry.
		assertEquals("Delete All?", menu.getItem(0).getTitle());
		assertTrue(shadowOf(contacts).clickMenuItem(0));
		assertEquals("Contacts Deleted", ShadowToast.getTextOfLatestToast());
		assertEquals("", App.text(contacts, R.id.contactNumber2));
		assertNull(App.prefs().getString("contactname2", null));
		// Delete all clears the contact slots but keeps the emernum setting.
		assertEquals("1813", App.prefs().getString("emernum", null));
	}

	@Test
	public void fakeCallContactIsStoredAndShown() {
		Settings settings = App.settings();
		IntentForResult pick = pick(settings, R.id.callbackcinfig, Contacts.CONTENT_TYPE);
		shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, contact("Mom", "5550100", "5550101"));
		// Only the first number is kept, stored as number, newline, name. Settings then finishes
		// and restarts, and the new instance shows the same text.
		assertEquals("5550100\nMom", App.prefs().getString("fakedata", null));
		assertTrue(settings.isFinishing());
		assertEquals("5550100\nMom", App.text(App.next(settings, Settings.class), R.id.selectednum));
	}

	@Test
	public void fakeCallContactWithoutANameOrNumber() {
		Settings settings = App.settings();
		IntentForResult pick = pick(settings, R.id.callbackcinfig, Contacts.CONTENT_TYPE);
		// When the display name equals the number, the name is stored as Unknown.
		shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, contact("5550199", "5550199"));
		assertEquals("5550199\nUnknown", App.prefs().getString("fakedata", null));

		shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, contact("Nobody"));
		// A contact without a phone row stores "Unknown Contact" and raises a toast.
		assertEquals("Unknown Contact", App.prefs().getString("fakedata", null));
		assertEquals("No Contact Number", ShadowToast.getTextOfLatestToast());

		// A cancelled pick changes nothing.
		shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		assertEquals("Unknown Contact", App.prefs().getString("fakedata", null));
	}

	@Test
	public void contactListShowsEveryPhoneRow() {
		contact("Mom", "5550100");
		contact("Dad", "111", "222");
		ContactListActivity list = Robolectric.buildActivity(ContactListActivity.class).setup().get();
		CursorAdapter adapter = (CursorAdapter) list.getListAdapter();
		// One row per phone number, not per contact: Mom's one plus Dad's two make 3.
		assertEquals(3, adapter.getCount());
		TextView row = adapter.getView(2, null, list.getListView()).findViewById(R.id.checkBox);
		assertEquals("Dad", row.getText().toString());

		// The filter "D" matches both of Dad's rows. The query is run directly on the test thread,
		// and the returned cursor is closed here.
		Cursor filtered = adapter.runQueryOnBackgroundThread("D");
		assertEquals(2, filtered.getCount());
		filtered.close();
	}
}
