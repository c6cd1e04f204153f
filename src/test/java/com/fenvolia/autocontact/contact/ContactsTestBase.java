package com.fenvolia.autocontact.contact;

import android.content.Context;
import android.os.SystemClock;

import com.fenvolia.autocontacts.util.UtilAutoContacts;
import com.fenvolia.common.SharedPreferencesHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.StringReader;
import java.lang.reflect.Field;

import contactsstore.ContactsStore;

/**
 * Starts each test with the sample contacts store and none of the app's contacts held from an
 * earlier test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ContactsTestBase {
	protected Context context;

	@Before
	public void setUpContacts() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// Android's clock (Time.setToNow) reads the wall clock, as on a device.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		for (String name : new String[]{"instance", "appCache", "currentContacts"}) {
			Field field = (name.equals("instance") ? ContactDB.class : Contacts.class).getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
		UtilAutoContacts.resetFormat();
		ContactsStore.register();
	}

	/**
	 * Contacts named prefix 1..count (two digits), each with a phone number.
	 */
	protected static String numbered(String prefix, int count) {
		StringBuilder json = new StringBuilder("{\"contacts\":[");
		for (int i = 1; i <= count; i++) {
			json.append(i > 1 ? "," : "").append(String.format("{\"name\":\"%s %02d\",\"phones\":[{\"number\":\"555 %04d\",\"type\":2}]}", prefix, i, i));
		}
		return json.append("]}").toString();
	}

	protected static void store(String json) throws Exception {
		ContactsStore.register(new StringReader(json));
	}

	protected void setting(int keyRes, boolean on) {
		SharedPreferencesHelper.saveBoolean(context, context.getString(keyRes), on);
	}

	protected static Contact byName(Contacts contacts, String name) {
		for (Contact contact : contacts) {
			if (contact.getName().equals(name)) {
				return contact;
			}
		}
		return null;
	}
}
