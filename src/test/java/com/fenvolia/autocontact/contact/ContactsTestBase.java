/*
 * Gives the contact tests one Robolectric starting point and a set of helpers. setUpContacts runs
 * before every test: it takes the application context, clears three static fields by reflection,
 * resets the date format and registers the default contacts store. Subclasses may then replace
 * that store through store, often with JSON from numbered. fireAsTasker runs a setting end to end
 * on the test thread: the plugin fire broadcast reaches the receiver, which starts the service,
 * and the helper then reads the completion broadcast.
 */
package com.fenvolia.autocontact.contact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.fenvolia.autocontacts.service.ServiceLongRunningTaskerActionAutoContacts;
import com.fenvolia.autocontacts.util.UtilAutoContacts;
import com.fenvolia.common.SharedPreferencesHelper;
import com.fenvolia.common.tasker.ServiceLongRunningTaskerAction;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.StringReader;
import java.lang.reflect.Field;

import contactsstore.ContactsStore;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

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
		// instance is a static field of ContactDB, while appCache and currentContacts belong to
		// Contacts. Being static, they are set with a null target, and a field missing under that
		// name fails the test with NoSuchFieldException.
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
			// The comma goes before every entry but the first to keep the JSON valid.
			// numbered("Zed", 3) gives Zed 01 to Zed 03 with numbers 555 0001 to 555 0003, and a
			// count of zero gives an empty contacts array.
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

	/**
	 * Fires the setting as Tasker does, through the manifest's receiver and the long-running service,
	 * and gives the variables of the completion intent.
	 */
	protected Bundle fireAsTasker(Intent setting) {
		// Swaps RxJava's io scheduler for the trampoline so io work runs on this thread rather
		// than a pool; the finally block restores the defaults even when an assertion fails.
		RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
		try {
			// The completion intent travels as an intent URI with the action tasker.COMPLETE,
			// which is the action the loop below picks out of the sent broadcasts.
			context.sendBroadcast(new Intent("com.twofortyfouram.locale.intent.action.FIRE_SETTING").setPackage(context.getPackageName())
					.putExtras(setting).putExtra(ServiceLongRunningTaskerAction.EXTRA_COMPLETION_INTENT, "intent:#Intent;action=tasker.COMPLETE;end"));
			shadowOf(Looper.getMainLooper()).idle();
			// Robolectric records a started service without running it, so the test checks that
			// the intent names the app's service, then builds and starts that service by hand.
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			assertEquals(ServiceLongRunningTaskerActionAutoContacts.class.getName(), started.getComponent().getClassName());
			Robolectric.buildService(ServiceLongRunningTaskerActionAutoContacts.class, started).create().startCommand(0, 1);
			Intent done = null;
			for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
				if ("tasker.COMPLETE".equals(sent.getAction())) done = sent;
			}
			// RESULT_OK is -1 and the default here is 0, so a completion intent without a result
			// code fails.
			assertEquals(Activity.RESULT_OK, done.getIntExtra(ServiceLongRunningTaskerAction.EXTRA_RESULT_CODE, 0));
			return done.getBundleExtra(ServiceLongRunningTaskerAction.EXTRA_VARIABLES);
		} finally {
			RxJavaPlugins.reset();
		}
	}
}
