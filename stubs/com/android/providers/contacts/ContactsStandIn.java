/*
 * Stand-in for the phone's contacts provider, a host program that Robolectric lacks. A
 * ContentProvider over an in-memory SQLite database of contacts with a display name and their
 * phone numbers. It answers ContactsContract.Contacts (has_phone_number worked out from the
 * numbers), ContactsContract.CommonDataKinds.Phone and the old Contacts.People (a person's first
 * number); insert() adds a contact (display_name) or one of its numbers (contact_id, data1). The
 * host side registers it for ContactsContract.AUTHORITY and for "contacts".
 */
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.Contacts;
import android.provider.ContactsContract;

public class ContactsStandIn extends ContentProvider {

	private static final int CONTACTS = 0;
	private static final int PHONES = 1;
	private static final int PEOPLE = 2;
	/** What each URI reads, and where its inserts go. */
	private static final String[] VIEWS = { "contacts", "phones", "people" };
	private static final String[] TABLES = { "raw_contacts", "phones" };

	private static final UriMatcher URIS = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		URIS.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
		URIS.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
		URIS.addURI(Contacts.AUTHORITY, "people", PEOPLE);
	}

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, display_name TEXT)");
		db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id INTEGER, data1 TEXT)");
		db.execSQL("CREATE VIEW contacts AS SELECT _id, display_name, EXISTS (SELECT 1 FROM phones"
				+ " WHERE contact_id = raw_contacts._id) AS has_phone_number FROM raw_contacts");
		db.execSQL("CREATE VIEW people AS SELECT _id, display_name AS name, (SELECT data1 FROM phones"
				+ " WHERE contact_id = raw_contacts._id ORDER BY _id LIMIT 1) AS number FROM raw_contacts");
		return true;
	}

	private static int match(Uri uri) {
		int code = URIS.match(uri);
		if (code == UriMatcher.NO_MATCH) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return code;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return db.query(VIEWS[match(uri)], projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Inserts into ContactsContract.Contacts add a row here, whereas the phone's contacts
		// provider refuses them and builds contacts from raw contacts.
		return ContentUris.withAppendedId(uri, db.insert(TABLES[match(uri)], null, values));
	}

	@Override
	public String getType(Uri uri) {
		// Always throws here, whereas the phone's contacts provider returns the MIME type of the
		// URI's rows.
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Updates and deletes always throw in this stub, whereas the phone's contacts provider
		// carries them out.
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
