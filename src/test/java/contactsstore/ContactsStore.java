package contactsstore;

import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Registers the contacts store stand-in with Robolectric for authority com.android.contacts.
 */
public class ContactsStore {
	/**
	 * Seeded from the sample data, stubs/contactsstore/contacts.json.
	 */
	public static ContactsStoreStandIn register() throws Exception {
		return register(new InputStreamReader(ContactsStore.class.getResourceAsStream("contacts.json"), StandardCharsets.UTF_8));
	}

	public static ContactsStoreStandIn register(Reader data) throws Exception {
		ContactsStoreStandIn store = Robolectric.buildContentProvider(ContactsStoreStandIn.class).create(ContactsContract.AUTHORITY).get();
		store.seed(data);
		return store;
	}
}
