// Stand-in for the phone's contacts store (the ContactsContract provider, authority
// com.android.contacts): a small read-only SQLite store seeded from a JSON data file such as
// contacts.json beside it: {"groups": [{"_id", "title", ...}], "contacts": [{"name", "lookup"?,
// "nickname", "starred", "times_contacted", "website", "photo" (base64), "groups": [ids],
// "phones": [{"number", "type", "label", "primary"}], "emails": [{"address", "type", "label"}],
// "events": [{"date", "type", "label"}], "address": {"formatted", "street", "city", "region",
// "postcode", "country"}, "data": [{"mimetype", "data1", ...}]}]}. Types are ContactsContract's.
package contactsstore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.provider.ContactsContract.CommonDataKinds;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.Reader;
import java.util.Iterator;
import java.util.stream.Collectors;

/**
 * Answers the contacts, data, data/phones, data/emails, groups, contacts/lookup/KEY and
 * contacts/ID/photo URIs with the projection, selection, arguments and sort order given.
 */
public class ContactsStoreStandIn extends ContentProvider {
	private static final int CONTACTS = 1, LOOKUP = 3, PHOTO = 4, DATA = 5, PHONES = 6, EMAILS = 7, GROUPS = 8;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	private static final String PHOTO_URI = "content://" + ContactsContract.AUTHORITY + "/contacts/%d/photo";

	/**
	 * Per kind of data row: the contact's JSON key, the MIME type, then pairs of JSON key and column
	 * ("value" is a plain string or number given for the key itself).
	 */
	private static final String[][] KINDS = {
			{"name", CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, "value", "data1"},
			{"nickname", CommonDataKinds.Nickname.CONTENT_ITEM_TYPE, "value", "data1"},
			{"website", CommonDataKinds.Website.CONTENT_ITEM_TYPE, "value", "data1"},
			{"phones", CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "number", "data1", "type", "data2", "label", "data3",
					"primary", "is_primary", "primary", "is_super_primary"},
			{"emails", CommonDataKinds.Email.CONTENT_ITEM_TYPE, "address", "data1", "type", "data2", "label", "data3"},
			{"events", CommonDataKinds.Event.CONTENT_ITEM_TYPE, "date", "data1", "type", "data2", "label", "data3"},
			{"address", CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE, "formatted", "data1", "street", "data4",
					"city", "data7", "region", "data8", "postcode", "data9", "country", "data10"},
			{"groups", CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE, "value", "data1"},
			{"photo", CommonDataKinds.Photo.CONTENT_ITEM_TYPE, "value", "data15"},
			{"data", null}};

	static {
		String authority = ContactsContract.AUTHORITY;
		MATCHER.addURI(authority, "contacts", CONTACTS);
		MATCHER.addURI(authority, "contacts/lookup/*", LOOKUP);
		MATCHER.addURI(authority, "contacts/#/photo", PHOTO);
		MATCHER.addURI(authority, "data", DATA);
		MATCHER.addURI(authority, "data/phones", PHONES);
		MATCHER.addURI(authority, "data/emails", EMAILS);
		MATCHER.addURI(authority, "groups", GROUPS);
	}

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, mimetype TEXT,"
				+ " is_primary INTEGER DEFAULT 0, is_super_primary INTEGER DEFAULT 0");
		for (int i = 1; i <= 15; i++) {
			data.append(", data").append(i).append(" TEXT");
		}
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, lookup TEXT, display_name TEXT, starred INTEGER DEFAULT 0,"
				+ " times_contacted INTEGER DEFAULT 0, has_phone_number INTEGER DEFAULT 0, photo_id INTEGER, photo_uri TEXT,"
				+ " photo_thumb_uri TEXT)");
		db.execSQL(data.append(")").toString());
		db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY, title TEXT, account_name TEXT, account_type TEXT,"
				+ " group_visible INTEGER DEFAULT 1, deleted INTEGER DEFAULT 0)");
		// Each contact here is its own single raw contact, so raw_contact_id is just contact_id;
		// in the real contacts store a contact joins raw contacts that have their own IDs.
		db.execSQL("CREATE VIEW view_data AS SELECT data.*, contact_id AS raw_contact_id, lookup, display_name, starred,"
				+ " times_contacted, has_phone_number, photo_id, photo_uri, photo_thumb_uri FROM data JOIN contacts ON contacts._id = contact_id");
		return true;
	}

	/**
	 * Replaces the store's content with the groups and contacts of a JSON data file.
	 */
	public void seed(Reader json) throws JSONException {
		JSONObject root = new JSONObject(new BufferedReader(json).lines().collect(Collectors.joining("\n")));
		for (String table : new String[]{"data", "contacts", "groups"}) {
			db.delete(table, null, null);
		}
		JSONArray groups = root.optJSONArray("groups");
		for (int i = 0; groups != null && i < groups.length(); i++) {
			db.insert("groups", null, values(groups.getJSONObject(i), null));
		}
		JSONArray contacts = root.getJSONArray("contacts");
		for (int i = 0; i < contacts.length(); i++) {
			insertContact(contacts.getJSONObject(i));
		}
	}

	private void insertContact(JSONObject contact) throws JSONException {
		ContentValues row = new ContentValues();
		row.put("display_name", contact.getString("name"));
		row.put("starred", contact.optInt("starred"));
		row.put("times_contacted", contact.optInt("times_contacted"));
		// The real store derives has_phone_number from the phone rows. Here it is 1 whenever the
		// JSON has a phones key, even an empty one.
		row.put("has_phone_number", contact.has("phones") ? 1 : 0);
		long id = db.insert("contacts", null, row);
		row.clear();
		row.put("lookup", contact.optString("lookup", "0r" + id));
		for (String[] kind : KINDS) {
			Object value = contact.opt(kind[0]);
			JSONArray items = value instanceof JSONArray ? (JSONArray) value : new JSONArray().put(value);
			for (int j = 0; value != null && j < items.length(); j++) {
				Object item = items.get(j);
				ContentValues data = values(item instanceof JSONObject ? (JSONObject) item : new JSONObject().put("value", item), kind);
				data.put("contact_id", id);
				long dataId = db.insert("data", null, data);
				if (data.containsKey("data15")) {
					row.put("photo_id", dataId);
					row.put("photo_uri", String.format(PHOTO_URI, id));
					row.put("photo_thumb_uri", String.format(PHOTO_URI, id));
				}
			}
		}
		db.update("contacts", row, "_id = ?", new String[]{String.valueOf(id)});
	}

	/**
	 * The row of one JSON object: mapped by the kind's pairs, or every key as a column when the kind
	 * has none.
	 */
	private static ContentValues values(JSONObject item, String[] kind) throws JSONException {
		ContentValues values = new ContentValues();
		if (kind == null || kind[1] == null) {
			for (Iterator<String> keys = item.keys(); keys.hasNext(); ) {
				String key = keys.next();
				values.put(key, item.getString(key));
			}
			return values;
		}
		values.put("mimetype", kind[1]);
		for (int k = 2; k < kind.length; k += 2) {
			Object value = item.opt(kind[k]);
			if (value instanceof Boolean) {
				values.put(kind[k + 1], (Boolean) value ? 1 : 0);
			} else if (value instanceof Number) {
				values.put(kind[k + 1], ((Number) value).longValue());
			} else if (value != null) {
				values.put(kind[k + 1], value.toString());
			}
		}
		if (values.containsKey("data15")) {
			values.put("data15", Base64.decode(values.getAsString("data15"), Base64.DEFAULT));
		}
		if (CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(kind[1])) {
			// The real store keeps the number's E.164 form in data4 (NORMALIZED_NUMBER); here
			// data4 holds only what normalizeNumber gives, with no country applied.
			values.put("data4", PhoneNumberUtils.normalizeNumber(values.getAsString("data1")));
		}
		return values;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String table = "view_data";
		String clause = null;
		String[] values = null;
		switch (MATCHER.match(uri)) {
			case CONTACTS:
				table = "contacts";
				break;
			case LOOKUP:
				table = "contacts";
				clause = "lookup = ?";
				values = new String[]{uri.getPathSegments().get(2)};
				break;
			case PHOTO:
				clause = "contact_id = ? AND mimetype = ?";
				values = new String[]{uri.getPathSegments().get(1), CommonDataKinds.Photo.CONTENT_ITEM_TYPE};
				break;
			case DATA:
				break;
			case PHONES:
				clause = "mimetype = ?";
				values = new String[]{CommonDataKinds.Phone.CONTENT_ITEM_TYPE};
				break;
			case EMAILS:
				clause = "mimetype = ?";
				values = new String[]{CommonDataKinds.Email.CONTENT_ITEM_TYPE};
				break;
			case GROUPS:
				table = "groups";
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
		if (clause != null) {
			selection = DatabaseUtils.concatenateWhere(clause, selection);
			selectionArgs = selectionArgs == null ? values : DatabaseUtils.appendSelectionArgs(values, selectionArgs);
		}
		return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		// The real contacts store returns a MIME type for its URIs, such as the contact directory
		// type; this stub returns null for every URI.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The real store accepts inserts, updates and deletes on URIs such as data and raw
		// contacts when given write permission; here every write throws.
		throw new UnsupportedOperationException("The contacts store stand-in is read-only");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("The contacts store stand-in is read-only");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("The contacts store stand-in is read-only");
	}
}
