/*
 * Stand-in for the phone's contacts provider (authority com.android.contacts), which Robolectric
 * lacks. It keeps the contacts and phone numbers that a run or test inserts in SQLite and answers
 * queries on Contacts.CONTENT_URI and on Phone.CONTENT_URI (content://com.android.contacts/data/...)
 * with the caller's projection, selection, arguments and order.
 */
package standin.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class ContactsProvider extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		// An in-memory database, so inserted contacts vanish with the provider, unlike the phone's
		// stored ones.
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT)");
		db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id INTEGER, data1 TEXT)");
		db.execSQL("CREATE VIEW phone_rows AS SELECT phones._id AS _id, contact_id, display_name, data1"
				+ " FROM phones JOIN contacts ON contacts._id = contact_id");
		db.execSQL("CREATE VIEW contact_rows AS SELECT _id, display_name, EXISTS (SELECT 1 FROM phones"
				+ " WHERE contact_id = contacts._id) AS has_phone_number FROM contacts");
		return true;
	}

	private static boolean isPhones(Uri uri) {
		return uri.getPathSegments().get(0).equals("data");
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return db.query(isPhones(uri) ? "phone_rows" : "contact_rows", projection,
				selection, selectionArgs, null, null, sortOrder);
	}

	/** Contacts.CONTENT_URI takes display_name; Phone.CONTENT_URI takes contact_id and data1. */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri,
				db.insert(isPhones(uri) ? "phones" : "contacts", null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Changes no row and returns 0, where the phone's provider applies updates.
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Deletes nothing, unlike the phone's provider.
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
