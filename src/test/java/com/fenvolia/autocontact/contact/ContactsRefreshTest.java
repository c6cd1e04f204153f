/*
 * Tests that Contacts.refreshContacts copies the contact store into ContactDB and returns the
 * contacts, using the store, setting and lookup helpers of ContactsTestBase. The default store
 * holds six contacts. Tests replace it with store JSON or change a setting before refreshing. The
 * checks cover progress reports, field mapping, event date normalisation, an app-set nickname
 * surviving later refreshes, the phone-number-only setting, and the lite cap of twenty.
 */
package com.fenvolia.autocontact.contact;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenvolia.autocontacts.R;
import com.fenvolia.autocontacts.util.UtilAutoContacts;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import callbacks.ContactAction;

public class ContactsRefreshTest extends ContactsTestBase {

	@Test
	public void refreshReadsTheStoreIntoTheDatabaseWithProgress() {
		final List<int[]> progress = new ArrayList<>();
		Contacts refreshed = Contacts.refreshContacts(context, new ContactAction() {
			@Override
			public void onProgress(int total, int done) {
				progress.add(new int[]{total, done});
			}
		});
		// Lets anything the refresh posted to the main looper run before the assertions.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(6, refreshed.size());
		// Reading the store, then storing: (6, 1) .. (6, 6) twice.
		assertEquals(12, progress.size());
		// The last report is (6, 6): total stays at the contact count and done reaches it.
		assertArrayEquals(new int[]{6, 6}, progress.get(11));

		// Reading back from the database shows what refresh stored, not only what it returned.
		Contact ann = byName(ContactDB.getHelper(context).selectAllOrderedByName(), "Ann Smith");
		assertEquals("Annie", ann.getNickname());
		assertEquals("+351 91 234 5678", ann.getNumber());
		// getNumber holds the first number, and the CSV joins all of them in store order.
		assertEquals("+351 91 234 5678,21 555 0101", ann.getNumbers().getCsv(false).getData());
		assertEquals("Mobile,Home", ann.getNumbers().getCsv(false).getType());
		assertEquals("ann.smith@example.com,ann@work.example.com", ann.getEmails().getCsv(false).getData());
		assertEquals(3, ann.getEvents().getInfos().size());
		assertTrue(ann.getEvents().hasType("Graduation"));
		assertEquals("Lisboa", ann.getAddress().getCity());
		assertEquals("https://ann.example.com", ann.getWebsite());
		assertTrue(ann.getId().startsWith("0r"));
	}

	@Test
	public void eventDatesInTheStoresFormsComeOutInTheSettingsForm() throws Exception {
		StringBuilder events = new StringBuilder();
		// Five forms: slashed, dotted, an epoch-millisecond string padded with spaces, a yearless
		// --MMDD and an impossible day; the first three all come out as 1985-03-14.
		for (String date : new String[]{"1985/3/14", "14.03.1985", " 479606400000 ", "--0229", "2001-02-29"}) {
			events.append(events.length() > 0 ? "," : "").append("{\"date\":\"").append(date).append("\",\"type\":3}");
		}
		store("{\"contacts\":[{\"name\":\"Ann\",\"events\":[" + events + "]}]}");
		// An invalid date is kept as it was.
		assertEquals("1985-03-14,1985-03-14,1985-03-14,--02-29,2001-02-29",
				Contacts.refreshContacts(context, null).get(0).getEvents().getCsv(true).getData());
	}

	@Test
	public void nicknameSetInTheAppSurvivesRefresh() {
		// The first refresh fills the database so that Bob can be edited there.
		Contacts.refreshContacts(context, null);
		ContactDB db = ContactDB.getHelper(context);
		Contact bob = byName(db.selectAll(), "Bob Jones");
		assertNull(bob.getNickname());
		bob.setNickname("Bobby");
		// Saving the edited contact stores the nickname, which the next refresh must keep instead
		// of taking the store's empty value.
		db.insert(bob);

		Contacts refreshed = Contacts.refreshContacts(context, null);

		assertEquals("Bobby", byName(refreshed, "Bob Jones").getNickname());
		assertEquals("Bobby", byName(db.selectAll(), "Bob Jones").getNickname());
		// A nickname that comes from the store still applies to contacts the app did not edit.
		assertEquals("Annie", byName(refreshed, "Ann Smith").getNickname());

		bob = byName(db.selectAll(), "Bob Jones");
		bob.setNickname("Rob");
		db.insert(bob);
		// A second edit also wins, so the app's nickname takes precedence on every refresh, not
		// only the first.
		assertEquals("Rob", byName(Contacts.refreshContacts(context, null), "Bob Jones").getNickname());
	}

	@Test
	public void onlyContactsWithPhoneNumberSetting() {
		setting(R.string.only_import_contacts_with_phone_number, true);

		Contacts refreshed = Contacts.refreshContacts(context, null);

		// Only David Brown of the six has no phone number, so five remain.
		assertEquals(5, refreshed.size());
		assertNull(byName(refreshed, "David Brown"));
	}

	@Test
	public void liteKeepsTwentyContacts() throws Exception {
		store(numbered("Person", 25));
		// The test app counts as lite, which caps the contacts in use at twenty.
		assertTrue(UtilAutoContacts.isLite(context));

		assertEquals(20, Contacts.refreshContacts(context, null).size());
		// The cap limits what refresh returns and the current contacts, yet the database still
		// holds all 25.
		assertEquals(25, ContactDB.getHelper(context).count());
		assertEquals(20, Contacts.getCurrentContacts(context, null).size());
		// After resetCurrentContacts the list is built again, the cap still holds, and the
		// twentieth contact kept is Person 20.
		Contacts.resetCurrentContacts();
		Contacts current = Contacts.getCurrentContacts(context, null);
		assertEquals(20, current.size());
		assertEquals("Person 20", current.get(19).getName());
	}
}
