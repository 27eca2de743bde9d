/*
 * Lists phone-number rows from the device contacts provider. onCreate queries the phone data table
 * and hands the cursor to an inner SimpleCursorAdapter that fills rows of R.layout.test. The
 * activity manages that cursor's lifetime. When the list is filtered, the adapter runs its own
 * query against the contacts table instead.
 */
package com.belvalix.rescueapp;

import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.widget.SimpleCursorAdapter;

/*
 * This activity lists the contacts' phone numbers in a ListView.
 */

public class ContactListActivity extends ListActivity {
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		String[] from = new String[] {
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER,
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID };
		// Columns and view ids are paired by position, so with one id only the first column, the
		// display name, has a target view.
		int[] to = new int[] { R.id.checkBox };

		// same columns as the from, and the _id that CursorAdapter requires
		String[] projection = {
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER,
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
				ContactsContract.CommonDataKinds.Phone._ID };

		// A null selection, null arguments and a null sort order return every phone row in the
		// provider's default order, so a contact with two numbers yields two rows.
		Cursor c = getApplicationContext().getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
				null, null, null);
		// The activity closes the cursor when it is destroyed.
		startManagingCursor(c);
		ContactListCursorAdapter contactListCursorAdapter = new ContactListCursorAdapter(
				getApplicationContext(), R.layout.test, c, from, to);
		setListAdapter(contactListCursorAdapter);
	}

	/**
	 * Keeps the context so that filtering can reach the content resolver; the layout and cursor
	 * are stored alongside it.
	 */
	class ContactListCursorAdapter extends SimpleCursorAdapter {

		private Context context;
		private int layout;
		private Cursor cursor;

		public ContactListCursorAdapter(Context context, int layout,
				Cursor cursor, String[] from, int[] to) {
			super(context, layout, cursor, from, to);
			this.context = context;
			this.layout = layout;
			this.cursor = cursor;
		}

		/**
		 * Runs when the list is filtered. The constraint is not used, and the returned cursor
		 * comes from the contacts table with name, has-phone flag and id columns.
		 */
		@Override
		public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
			String[] projection = { ContactsContract.Contacts.DISPLAY_NAME,
					ContactsContract.Contacts.HAS_PHONE_NUMBER,
					ContactsContract.Contacts._ID };

			return context.getContentResolver().query(
					ContactsContract.Contacts.CONTENT_URI, projection, null,
					null, null);
		}

	}
}
