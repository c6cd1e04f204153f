/*
 * Runs the older Query Contacts action over the contacts in the test store; its settings bundle
 * holds one value per string-resource key. fireIntent packs resource id and value pairs into that
 * bundle, and query has IntentFactory create the action and collects its variables after fire.
 * notification finds a posted notification by title. Tests cover matching by name, nickname,
 * number and email, nearest match, ordering by next event with its date figures, the cap of 50
 * contacts, the not-found and lite notifications, and match logging.
 */
package com.fenvolia.autocontacts.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenvolia.autocontact.contact.Contact;
import com.fenvolia.autocontact.contact.Contacts;
import com.fenvolia.autocontact.contact.ContactsTestBase;
import com.fenvolia.autocontacts.R;
import com.fenvolia.autocontacts.activity.ActivityContacts;
import com.fenvolia.common.tasker.IntentTaskerActionPlugin;
import com.fenvolia.common.tasker.IntentTaskerPlugin;
import com.fenvolia.log.ActivityLogTabs;

import org.junit.Test;

import java.nio.file.Files;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;


public class IntentQueryContactsTest extends ContactsTestBase {

	/**
	 * The fire intent Tasker sends: a settings bundle of extra key (string id) and value pairs.
	 */
	private Intent fireIntent(Object... settings) {
		Bundle bundle = new Bundle();
		// Arguments alternate an Integer string id and its value, so the count must be even.
		// Boolean values go in as booleans, and every other value is cast to String.
		for (int i = 0; i < settings.length; i += 2) {
			String key = context.getString((Integer) settings[i]);
			if (settings[i + 1] instanceof Boolean) {
				bundle.putBoolean(key, (Boolean) settings[i + 1]);
			} else {
				bundle.putString(key, (String) settings[i + 1]);
			}
		}
		return new Intent().putExtra(IntentTaskerPlugin.EXTRA_BUNDLE, bundle);
	}

	/**
	 * Runs the action as the long-running service does: fire(), then the variables.
	 */
	private HashMap<String, String> query(Object... settings) {
		IntentTaskerActionPlugin action = new intents.IntentFactory(context).create(fireIntent(settings));
		action.fire();
		HashMap<String, String> vars = new HashMap<>();
		action.fillLocalVarsAndValues(vars);
		return vars;
	}

	private Notification notification(String title) {
		for (Notification n : shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			// String.valueOf turns a missing title into "null" instead of failing. The first
			// notification with the title wins, and none gives null.
			if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
				return n;
			}
		}
		return null;
	}

	@Test
	public void taskerFiresQueryContactsAndGetsItsVariables() {
		// Variables read through fireAsTasker carry a leading %, unlike those from query.
		Bundle vars = fireAsTasker(fireIntent(R.string.extra_contact_name, "ann", R.string.extra_refresh, true));
		assertEquals("Ann Smith", vars.getString("%acname"));
		assertEquals("Annie", vars.getString("%acnickname"));
		assertEquals("Annabel Lee", vars.getString("%acnames2"));
		assertEquals("+351 91 234 5678", vars.getString("%acnumber"));
		assertEquals("ann.smith@example.com", vars.getString("%acemail"));
		assertEquals(" Rua Augusta 10 Lisboa 1100-053 - Lisboa Portugal", vars.getString("%acaddress"));
	}

	@Test
	public void matchesByNameNicknameNumberAndEmail() {
		HashMap<String, String> vars = query(R.string.extra_contact_name, "Evie");
		assertEquals("Eve Adams", vars.get("acname"));
		assertNull(vars.get("acnames2"));
		assertEquals("Ann Smith", query(R.string.extra_contact_name, "Ann Smith").get("acname"));

		vars = query(R.string.extra_phone_number, "+351 912 345 678");
		assertEquals("Ann Smith", vars.get("acname"));
		assertNull(vars.get("acnames2"));
		assertEquals("Ann Smith", query(R.string.extra_phone_number, "912 345 678", R.string.extra_replace_in_numbers, "351").get("acname"));
		assertEquals("Bob Jones", query(R.string.extra_email_address, "bob@example.org").get("acname"));
		// Numbers and emails take Tasker patterns: alternatives split by "/", "*" for any text; no substring.
		assertEquals("Bob Jones", query(R.string.extra_email_address, "x@y.z/bob@*").get("acname"));
		// A pattern without * must match the whole address, so a prefix finds nothing.
		assertNull(query(R.string.extra_email_address, "bob@example").get("acname"));
		// Name and email must both match; each alone finds a different contact, so together they
		// find none.
		assertNull(query(R.string.extra_contact_name, "ann", R.string.extra_email_address, "bob@example.org").get("acname"));

		vars = query(R.string.extra_contact_name, "Bob", R.string.extra_name_as_nickname, true);
		// With the flag on, the contact's name also fills acnickname.
		assertEquals("Bob Jones", vars.get("acnickname"));
	}

	@Test
	public void nearestMatchComesFirst() {
		// A misspelt name finds nothing unless nearest match is on.
		assertNull(query(R.string.extra_contact_name, "Bob Jnes").get("acname"));
		assertEquals("Bob Jones", query(R.string.extra_contact_name, "Bob Jnes", R.string.extra_get_nearest_match, true).get("acname"));
	}

	@Test
	public void orderByNextEventWithItsDateFigures() throws Exception {
		Calendar now = Calendar.getInstance();
		String json = "{\"contacts\":[{\"name\":\"X in 20 days\",\"events\":[{\"date\":\"%s\",\"type\":3}]},"
				+ "{\"name\":\"X no event\"},{\"name\":\"X in 5 days\",\"events\":[{\"date\":\"%s\",\"type\":1}]},"
				+ "{\"name\":\"X yesterday\",\"events\":[{\"date\":\"%s\",\"type\":3}]}]}";
		// Each event is today shifted by 20, 5 and -1 days with the year set to 2000, so only
		// month and day matter for the next occurrence.
		store(String.format(json, inYear2000(20), inYear2000(5), inYear2000(-1)));

		HashMap<String, String> vars = query(R.string.extra_contact_name, "X", R.string.extra_order, "events");

		// Contacts are ordered by days to the next occurrence: 5, then 20, then yesterday's date,
		// which is a year away. The contact without an event is left out.
		assertEquals("X in 5 days", vars.get("acnames1"));
		assertEquals("X in 20 days", vars.get("acnames2"));
		assertEquals("X yesterday", vars.get("acnames3"));
		assertNull(vars.get("acnames4"));
		// The unindexed variables describe the first contact, the one 5 days ahead.
		assertEquals("Aniversary", vars.get("aceventtype"));
		assertEquals(inYear2000(5), vars.get("acevent"));
		assertEquals("5", vars.get("acdaystoevent"));
		assertEquals("0", vars.get("acmonthstoevent"));
		Calendar next = Calendar.getInstance();
		next.add(Calendar.DAY_OF_MONTH, 5);
		assertEquals(String.format(Locale.US, "%tF", next), vars.get("aceventnext"));
		// Counts completed years since 2000 as of today. If today is in year Y and the next
		// occurrence is also in Y, the last one was in Y-1, giving Y-1-2000. When the next
		// occurrence falls in the following year, nothing is taken off.
		int yearsSince = now.get(Calendar.YEAR) - 2000 - (next.get(Calendar.YEAR) == now.get(Calendar.YEAR) ? 1 : 0);
		assertEquals(String.valueOf(yearsSince), vars.get("acyearssinceevent"));
	}

	/**
	 * Returns today's month and day moved by the given number of days, with the year set to 2000;
	 * -1 gives yesterday's.
	 */
	private static String inYear2000(int days) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, days);
		return String.format(Locale.US, "2000-%tm-%td", day, day);
	}

	@Test
	public void atMostFiftyContacts() {
		IntentQueryContacts action = new IntentQueryContacts(context, fireIntent(R.string.extra_contact_name, "Zed"));
		action.fire();
		// fire runs the Zed query first; the contacts field is then replaced with 60 built
		// contacts so the cap can be seen.
		action.contacts = new Contacts();
		for (int i = 0; i < 60; i++) {
			action.contacts.add(new Contact(context, "id" + i, "Zed " + i));
		}
		HashMap<String, String> vars = new HashMap<>();
		action.fillLocalVarsAndValues(vars);

		// acnames counts from 1, so the 50th contact, Zed 49, is the last one given.
		assertEquals("Zed 49", vars.get("acnames50"));
		assertNull(vars.get("acnames51"));
	}

	@Test
	public void notFoundNotificationWhenItsSettingIsOn() {
		assertNull(query(R.string.extra_contact_name, "Nobody").get("acname"));
		assertNull(notification("Contact not found"));
		// With the setting off, the lite notification is posted and opens ActivityContacts.
		Notification lite = notification("Lite Version");
		assertEquals(ActivityContacts.class.getName(), shadowOf(lite.contentIntent).getSavedIntent().getComponent().getClassName());

		setting(R.string.pref_fail_on_no_contact, true);
		assertNull(query(R.string.extra_contact_name, "Nobody").get("acname"));
		assertTrue(notification("Contact not found") != null);
		assertNull(notification("%email not set in Tasker"));
		// An email setting left as the variable name %email gives its own notification.
		query(R.string.extra_email_address, "%email");
		assertTrue(notification("%email not set in Tasker") != null);
	}

	@Test
	public void matchesAreLoggedWhenItsSettingIsOn() throws Exception {
		query(R.string.extra_contact_name, "Evie");
		// No log file is written until the setting is on.
		assertFalse(ActivityLogTabs.getLogFile(context, "Contact Matching").exists());

		setting(R.string.key_logmatches, true);
		query(R.string.extra_contact_name, "Evie");
		String log = new String(Files.readAllBytes(ActivityLogTabs.getLogFile(context, "Contact Matching").toPath()));
		assertTrue(log, log.contains("\"Evie\" matches \"Evie\""));
		assertTrue(log, log.contains("\"Evie\" doesn't match \"Ann Smith\""));
	}
}
