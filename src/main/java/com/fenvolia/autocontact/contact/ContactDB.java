/*
 * Stores contacts in one SQLite table by supplying the table name, column list and row mapping to
 * the EntityDB base. A written row carries name, nickname and the whole info JSON string. Reading
 * a row sets only id, name, nickname and that string, so the JSON is parsed later by Contact.
 * getHelper hands out a single instance, and both select-all methods here cut the result to 20
 * contacts in the lite build.
 */
package com.fenvolia.autocontact.contact;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvolia.autocontacts.util.UtilAutoContacts;
import com.fenvolia.common.entities.Entity;
import com.fenvolia.common8.db.EntityDB;

import java.util.HashMap;

public class ContactDB extends EntityDB{
	private ContactDB(Context context) {
		super(context, DATABASE_NAME, DATABASE_VERSION);
	}

	private static final String TABLE_NAME = "Contact";

	/**
	 * In the lite build, a list of 25 contacts comes back as its first 20 in the given order; full
	 * builds and shorter lists pass through unchanged.
	 */
	public Contacts limitLiteVersion(Contacts contacts) {
		if (UtilAutoContacts.isLite(context) && contacts.size() > 20) {
			contacts = new Contacts(contacts.subList(0, 20));
		}
		return contacts;
	}

	private static ContactDB instance;
	public static final String DATABASE_NAME = "contacts.db";
	private static final String COLUMN_NAME = "name";
	/**
	 * This column holds the whole info JSON string, not only numbers.
	 */
	private static final String COLUMN_INFO = "numbers";
	private static final String COLUMN_EMAILS = "emails";
	private static final String COLUMN_NICKNAME = "nickname";

	// database version
	private static final int DATABASE_VERSION = 1;

	/**
	 * Synchronized so that concurrent first calls create only one instance; the context from the
	 * first call is the one kept.
	 */
	public static synchronized ContactDB getHelper(Context context) {
		if (instance == null)
			instance = new ContactDB(context);

		return instance;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	@Override
	protected void addSpecificColumns(StringBuilder sb) {
		addTextColumn(sb, COLUMN_NAME);
		addTextColumn(sb, COLUMN_INFO);
		addTextColumn(sb, COLUMN_EMAILS);
		addTextColumn(sb, COLUMN_NICKNAME);
	}

	@Override
	protected void fillContentValues(ContentValues values, Entity entity) {
		fillContentValues(values, (Contact) entity);
	}

	@Override
	protected void fillItem(Entity item, Cursor cursor) {
		fillItem((Contact) item, cursor);
	}

	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void notifyException(Context context, Throwable e) {
		UtilAutoContacts.notifyException(context, e);
	}

	public Contacts selectAllOrderedByName() {
		HashMap<String, String> order = new HashMap<String, String>();
		order.put(COLUMN_NAME, "ASC");
		// The sort comes before the lite limit, so lite users get the first 20 names
		// alphabetically.
		return limitLiteVersion((Contacts) selectAllWithOrder(order));
	}

	protected void fillContentValues(ContentValues values, Contact contact) {
		values.put(COLUMN_NAME, contact.getName());
		values.put(COLUMN_INFO, contact.getInfoJsonString());
		values.put(COLUMN_NICKNAME, contact.getNickname());
	}

	protected void fillItem(Contact contact, Cursor cursor) {
		contact.setId(cursor.getString(cursor.getColumnIndex("id")));
		contact.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
		// Only the raw info string is set here; Contact parses it the first time a field inside it
		// is requested.
		contact.setInfoJsonString(cursor.getString(cursor.getColumnIndex(COLUMN_INFO)));
		contact.setNickname(cursor.getString(cursor.getColumnIndex(COLUMN_NICKNAME)));
	}

	@Override
	protected Contact getEmptyItem() {
		return new Contact(context);
	}

	@Override
	protected Contacts getEmptyItems() {
		return new Contacts();
	}

	@Override
	public Contacts selectAll() {
		return limitLiteVersion((Contacts) super.selectAll());
	}
}
