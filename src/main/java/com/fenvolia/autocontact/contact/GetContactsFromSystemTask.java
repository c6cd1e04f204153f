/*
 * Reads every contact with a non-blank display name from the Android contacts provider. One cursor
 * over the Contacts table drives the loop, and each row triggers separate queries against the
 * Data, Phone and Email tables for numbers, emails, events, postal address, nickname, website,
 * primary number and Google+ rows. A nickname found in Contacts.getContactsCache() replaces the
 * one from the system, so the caller must fill that cache first. getContactsFromSystem wraps the
 * getter in an AsyncResultGetter and returns the Contacts it sets as its result. Failures on
 * individual data rows are reported through UtilAutoContacts.notifyException and that row is
 * skipped.
 */
package com.fenvolia.autocontact.contact;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.fenvolia.autocontacts.R;
import com.fenvolia.autocontacts.util.UtilAutoContacts;
import com.fenvolia.common.AsyncTaskWithArgs;
import com.fenvolia.common.AsyncResultGetter;
import com.fenvolia.common.SharedPreferencesHelper;
import com.fenvolia.common.TaskArguments;
import com.fenvolia.common.UiHandler;
import com.fenvolia.common8.ApiLevels;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import callbacks.BiFunction;
import callbacks.ContactAction;

public class GetContactsFromSystemTask extends AsyncResultGetter {

	public GetContactsFromSystemTask(ContactsFromSystemGetter asyncTask) {
		super(asyncTask);

	}

	public static class GetContactsFromSystemArguments extends TaskArguments {
		public Context context;
		public ContactAction callbackprogress;
	}

	public static class ContactsFromSystemGetter extends
			AsyncTaskWithArgs {
		public ContactsFromSystemGetter(GetContactsFromSystemArguments args) {
			super(args);
			// Stored separately so the helper queries and the label callbacks can reach the
			// context without the arguments object.
			context = args.context;
		}

		private Context context;

		@Override
		protected boolean doOnStart(TaskArguments args) throws Exception {
			return doOnStart((GetContactsFromSystemArguments) args);
		}

		/**
		 * Returns the first structured-postal row of the contact, or null if it has none. The
		 * cursor is closed before the early return, and again on the no-row path.
		 */
		public Address queryAddress(ContentResolver contentResolver, String id) {
			String[] projection = new String[] { ContactsContract.CommonDataKinds.StructuredPostal.STREET,
					ContactsContract.CommonDataKinds.StructuredPostal.CITY,
					ContactsContract.CommonDataKinds.StructuredPostal.REGION,
					ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE,
					ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY };
			String selection = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
			String[] selectionArgs = new String[] { id,
					ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE };
			Cursor c = contentResolver.query(ContactsContract.Data.CONTENT_URI, projection, selection, selectionArgs, null);
			// If reading a row throws, the loop moves on to the next row, so a later address can
			// still be returned.
			while (c.moveToNext()) {
				try {
					String street = c.getString(0);
					String city = c.getString(1);
					String region = c.getString(2);
					String postCode = c.getString(3);
					String country = c.getString(4);
					c.close();
					return new Address(street, city, region, postCode, country);
				} catch (Exception e) {
					UtilAutoContacts.notifyException(context, e);
				}
			}
			c.close();
			return null;
		}
		
		/**
		 * Generic reader for kinds that have a value, a type code and a custom label. getText
		 * turns the type code and label into display text, for example a Phone type code into the
		 * resources' localized label. Each row found is appended to infos.
		 */
		public void queryContactProperty(Uri contentUri, String data, String type, String label, BiFunction getText, ContactInfos infos, ContentResolver contentResolver, String id) {
			// query the table of contacts using the id we retrieved

			Cursor cursor = contentResolver.query(contentUri, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID
							+ " = ?",
					new String[] { id }, null);

			// Phone.CONTACT_ID is the shared contact_id column, so the same filter also works on
			// the Email table.
			while (cursor.moveToNext()) {
				try {
					String value = getStringProperty(cursor,
							data);
					int typeCode = cursor.getInt(cursor
							.getColumnIndex(type));
					String customLabel = getStringProperty(cursor,
							label);
					String typeText = getText.call(typeCode, customLabel).toString();
					infos.add(new ContactInfo(context,
							value, typeText));
				} catch (Exception e) {
					UtilAutoContacts.notifyException(context, e);
				}
			}
			cursor.close();

			
		}

		/**
		 * Maps provider event type codes to the labels stored on ContactInfo. Custom events take
		 * their own label instead, see queryEvents.
		 */
		private static HashMap<Integer, String> eventTypes = new HashMap<Integer, String>();

		static {
			eventTypes.put(Event.TYPE_ANNIVERSARY, "Aniversary");
			eventTypes.put(Event.TYPE_OTHER, "Other");
			eventTypes.put(Event.TYPE_BIRTHDAY, "Birthday");
		}

		public ContactInfos queryEvents(ContentResolver cr, String id) {
			ContactInfos events = new ContactInfos();
			Cursor eventCursor = cr.query(ContactsContract.Data.CONTENT_URI,
					null,
					ContactsContract.Data.CONTACT_ID + " = ? AND "
							+ ContactsContract.Data.MIMETYPE + " = ?",
					new String[] { id, Event.CONTENT_ITEM_TYPE }, null);
			while (eventCursor.moveToNext()) {
				try {
					String eventDate = getStringProperty(eventCursor, Event.START_DATE);
					int eventType = getIntProperty(eventCursor, Event.TYPE);
					String eventLabel;
					// Custom events carry a user-entered label. Other codes go through eventTypes,
					// which yields null for any code it does not map.
					if (eventType == Event.TYPE_CUSTOM) {
						eventLabel = getStringProperty(eventCursor, Event.LABEL);
					} else {
						eventLabel = eventTypes.get(eventType);
					}

					events.add(new ContactInfo(context, eventDate, eventLabel));
				} catch (Exception e) {
					UtilAutoContacts.notifyException(context, e);
				}
			}
			eventCursor.close();
			return events;
		}

		/**
		 * Collects the Data row _IDs of rows with the Google+ profile mimetype, not profile
		 * values. An empty list means none were found.
		 */
		public ArrayList<String> queryGooglePlusId(
				ContentResolver cr, String id) {
			ArrayList<String> ids = new ArrayList<String>();
			String[] projection = new String[] { ContactsContract.Data._ID };
			String selection = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
			String[] selectionArgs = new String[] { id, "vnd.android.cursor.item/vnd.googleplus.profile.comm" };
			Cursor googlePlusCursor = cr.query(ContactsContract.Data.CONTENT_URI, projection, selection, selectionArgs,
					null);
			while (googlePlusCursor.moveToNext()) {
				try {
					ids.add(googlePlusCursor.getString(0));
				} catch (Exception e) {
					UtilAutoContacts.notifyException(context, e);
				}
			}
			googlePlusCursor.close();
			return ids;
		}

		public String queryMainPhoneNumber(ContentResolver contentResolver, String id) {
			String number = null;
			// IS_SUPER_PRIMARY != '0' keeps only the number marked as the contact's default.
			Cursor phoneCursor = contentResolver.query(Phone.CONTENT_URI, null,
					Phone.CONTACT_ID + " = ?" + " AND " + Phone.IS_SUPER_PRIMARY + " != '0'",
					new String[] { id }, null);
			// If several rows match, the last one read wins. With none, the result stays null.
			while (phoneCursor.moveToNext()) {
				try {
					number = getStringProperty(phoneCursor, Phone.NUMBER);
				} catch (Exception e) {
					UtilAutoContacts.notifyException(context, e);
				}
			}
			phoneCursor.close();
			return number;
		}

		/**
		 * Returns the first nickname row, or null. Like queryAddress, it closes the cursor before
		 * the early return.
		 */
		public String queryNickname(ContentResolver contentResolver, String id) {
			String[] projection = new String[] { ContactsContract.CommonDataKinds.Nickname.NAME };
			String selection = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
			String[] selectionArgs = new String[] { id, ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE };
			Cursor c = contentResolver.query(ContactsContract.Data.CONTENT_URI, projection, selection, selectionArgs,
					null);
			while (c.moveToNext()) {
				try {
					String nickname = c.getString(0);
					c.close();
					return nickname;
				} catch (Exception e) {
					UtilAutoContacts.notifyException(context, e);
				}
			}
			c.close();
			return null;
		}

		/**
		 * Same first-row pattern as queryNickname, applied to website rows.
		 */
		public String queryWebsite(ContentResolver contentResolver, String id) {
			String[] projection = new String[] { ContactsContract.CommonDataKinds.Website.URL };
			String selection = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
			String[] selectionArgs = new String[] { id, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE };
			Cursor c = contentResolver.query(ContactsContract.Data.CONTENT_URI, projection, selection, selectionArgs,
					null);
			while (c.moveToNext()) {
				try {
					String website = c.getString(0);
					c.close();
					return website;
				} catch (Exception e) {
					UtilAutoContacts.notifyException(context, e);
				}
			}
			c.close();
			return null;
		}

		/**
		 * Builds one Contact per row of the filtered Contacts table. Progress after each contact
		 * is posted to the UI thread as (total, done). The finished list is set as the task
		 * result, and the elapsed time is logged.
		 */
		protected boolean doOnStart(GetContactsFromSystemArguments args) {
			UiHandler uiHandler = new UiHandler();
			Date start = new Date();
			// Email rows are only read on Honeycomb or later. On older devices setEmails is never
			// called.
			boolean isHoneyComb11 = ApiLevels.isAtLeast(Build.VERSION_CODES.HONEYCOMB);
			UtilAutoContacts.insertLogOpeningRefreshContacts(context,
					"Getting contacts from system. May take a while.");
			Contacts contacts = new Contacts();
			ContentResolver cr = context.getContentResolver();

			// Provider value of HAS_PHONE_NUMBER for contacts without a number.
			String PHONE_NUMBERS_EXIST ="0";
			
			// Excludes rows whose display name is null or only whitespace. The single ? is bound
			// to the empty string in the query below.
			String where = String.format("trim(%s) != ? AND %s IS NOT NULL", ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.DISPLAY_NAME);
			// When the preference is on, contacts with no phone number are skipped as well.
			if (SharedPreferencesHelper
					.getBooleanRes(context,
							R.string.only_import_contacts_with_phone_number))
				where = where + " AND "
						+ ContactsContract.Contacts.HAS_PHONE_NUMBER
						+ " != '" + PHONE_NUMBERS_EXIST + "'";

			Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
					where, new String[]{""}, null);
			// Fixed before the loop and used as the progress total, so it counts every matching
			// row.
			int totalNrOfContacts = cur.getCount();

			int count = 0;

			if (totalNrOfContacts > 0) {
				while (cur.moveToNext()) {
					// The lookup key becomes the contact's identity here and also keys the cache
					// lookup further down.
					String lookup = getStringProperty(cur, ContactsContract.Contacts.LOOKUP_KEY);
					String id = getStringProperty(cur, ContactsContract.Contacts._ID);
					String name = getStringProperty(cur, ContactsContract.Contacts.DISPLAY_NAME);
					final Contact contact = new Contact(context, lookup, name);
					ContactInfos numbers = new ContactInfos();
					ContactInfos emails = new ContactInfos();
					BiFunction getNumberTypeText = new BiFunction() {
						
						@Override
						public Object call(Object typeCode, Object customLabel) throws Exception {
							// The outer getter's context, so the label text uses its resources.
							Context context = ContactsFromSystemGetter.this.context;
							return Phone.getTypeLabel(context.getResources(),
									(Integer) typeCode, (String) customLabel);
						}
					}; 
					BiFunction getEmailTypeText = new BiFunction() {
						
						@Override
						public Object call(Object typeCode, Object customLabel) throws Exception {
							Context context = ContactsFromSystemGetter.this.context;
							return Email.getTypeLabel(context.getResources(),
									(Integer) typeCode, (String) customLabel);
						}
					};
					queryContactProperty(Phone.CONTENT_URI, Phone.DATA, Phone.TYPE, Phone.LABEL, getNumberTypeText, numbers, cr, id);
					contact.setNumbers(numbers);

					if (isHoneyComb11){
						queryContactProperty(Email.CONTENT_URI, Email.DATA, Email.TYPE, Email.LABEL, getEmailTypeText, emails, cr, id);
						contact.setEmails(emails);
					}

					ContactInfos events = queryEvents(cr, id);
					contact.setEvents(events);

					Address address = queryAddress(cr, id);
					contact.setAddress(address);

					String nickname = queryNickname(cr, id);
					contact.setNickname(nickname);

					String website = queryWebsite(cr, id);
					contact.setWebsite(website);

					String mainNumber = queryMainPhoneNumber(cr, id);
					contact.setMainPhoneNumber(mainNumber);

					ArrayList<String> googlePlusIds = queryGooglePlusId(cr, id);
					contact.setGooglePlusId(googlePlusIds);

					// A cached nickname overrides the system one only when it is non-null. A
					// contact missing from the cache keeps the system value.
					Contact contactCache = Contacts.getContactsCache().getById(
							lookup);
					if (contactCache != null) {
						String cachedNickname = contactCache.getNickname();
						if (cachedNickname != null) {
							contact.setNickname(cachedNickname);
						}
					}
					contacts.add(contact);
					count++;
					if(args.callbackprogress!=null){
						// The anonymous Runnable needs an effectively final copy, because count
						// keeps changing after the post.
						final int finalCount = count;
						uiHandler.post(new Runnable() {
							
							@Override
							public void run() {
								args.callbackprogress.onProgress(totalNrOfContacts, finalCount);
							}
						});
					}
				}
			}
			cur.close();
			UtilAutoContacts.insertLogOpeningRefreshContacts(
					context,
					"Finished getting contacts from system. "
							+ contacts.size() + " contacts found.");
			setResult(contacts);
			UtilAutoContacts.insertLogTime(context, contacts, start, "refresh");
			return true;
		}
	}

	/**
	 * Package-level wrappers shared by the getter's query methods.
	 */
	static String getStringProperty(Cursor cursor, String propertyName) {
		return getProperty(cursor, propertyName);
	}

	static int getIntProperty(Cursor cursor, String propertyName) {
		return getPropertyInt(cursor, propertyName);
	}

	public static Contacts getContactsFromSystem(Context context,
			ContactAction callbackprogress) {
		GetContactsFromSystemArguments getterArguments = new GetContactsFromSystemArguments();
		getterArguments.context = context;
		getterArguments.callbackprogress = callbackprogress;
		GetContactsFromSystemTask task = new GetContactsFromSystemTask(
				new ContactsFromSystemGetter(getterArguments));
		return (Contacts) task.getNoExceptions();
	}

	/**
	 * A null column name yields null without touching the cursor.
	 */
	private static String getProperty(Cursor cursor, String propertyName) {
		return propertyName!=null?cursor.getString(cursor
				.getColumnIndex(propertyName)):null;
	}

	/**
	 * Reads the column as an int through its index. No null check is made on the name.
	 */
	private static int getPropertyInt(Cursor cursor, String propertyName) {
		return cursor.getInt(cursor.getColumnIndex(propertyName));
	}
}
