/*
 * Runs as a Robolectric test that stands in for the automation host and drives one plug-in action
 * from start to finish. It loads the contacts data file into ContactsStore, grants the contacts
 * permission and points both licence server settings at one LicenceServers instance. It then
 * builds a query or query2 setting and fills its bundle from the inputs property. It broadcasts
 * the fire intent with a completion intent, idles the main looper and starts the resulting service
 * by hand. Last, it polls the sent broadcasts for the completion action for up to about a minute
 * and prints the blurb, result code and returned variables.
 */
package com.fenvolia.autocontacts.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.fenvolia.autocontacts.intent.IntentQueryContacts;
import com.fenvolia.autocontacts.intent.IntentQueryContacts2;
import com.fenvolia.autocontacts.service.ServiceLongRunningTaskerActionAutoContacts;
import com.fenvolia.common.SharedPreferencesHelper;
import com.fenvolia.common.tasker.IntentTaskerPlugin;
import com.fenvolia.common.tasker.ServiceLongRunningTaskerAction;
import com.fenvolia.common.tasker.dynamic.IntentTaskerActionPluginDynamic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileReader;
import java.util.TreeSet;

import contactsstore.ContactsStore;
import standin.LicenceServers;

/**
 * Plays Tasker: fires one of the plug-in's actions with chosen inputs against the contacts in a data
 * file, waits for the completion intent and prints the variables handed back.
 * <pre>
 * mvn -q test -Dtest=TaskerHost -Daction=query -Dinputs="contact_name=Ann;order=events"
 * mvn -q test -Dtest=TaskerHost -Daction=query2 -Dinputs='{"queryContactsFieldsToGet":"acname,acnumber()","queryFilter":{"queryContactStarred":true}}'
 * </pre>
 * action: query (inputs are extra_* keys without the prefix, key=value;...) or query2 (inputs are
 * the action's input tree as JSON); contacts: a data file in the form of stubs/contactsstore/contacts.json.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskerHost {
    /**
     * Robolectric's application object; preferences, permissions, broadcasts and started services
     * all go through it, so the shadow calls below read and write the same state.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void fire() throws Exception {
        // Both properties have defaults: the bundled contacts file and an empty input string,
        // which adds no query inputs.
        String contacts = System.getProperty("contacts", "stubs/contactsstore/contacts.json");
        String inputs = System.getProperty("inputs", "");
        ContactsStore.register(new FileReader(contacts));
        // Sets the simulated clock to the current wall time, so code that reads SystemClock sees
        // the real current time rather than the simulator's start value.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        LicenceServers servers = new LicenceServers();
        // Both server preference keys get the same URL, so one LicenceServers instance answers
        // both; it is stopped after the wait, whether or not the action finished.
        SharedPreferencesHelper.saveString(app, "trial_server", servers.url());
        SharedPreferencesHelper.saveString(app, "direct_purchase_server", servers.url());

        IntentTaskerPlugin setting;
        // The action property defaults to "query", and any value other than exactly "query2" takes
        // the else branch.
        if ("query2".equals(System.getProperty("action", "query"))) {
            setting = new IntentQueryContacts2(app);
            // The whole inputs string goes in unparsed as the dynamic action's JSON input.
            setting.getTaskerBundle().putString(IntentTaskerActionPluginDynamic.BUNDLE_KEY_INPUT, inputs);
        } else {
            setting = new IntentQueryContacts(app);
            // For example, "contact_name=Ann;order=events" gives two pairs; each key is prefixed
            // with "extra_" and looked up as a string resource, whose text is the real bundle key.
            for (String pair : inputs.split(";")) {
                String[] keyValue = pair.split("=", 2);
                // The split limit of 2 keeps any further '=' inside the value, and a piece without
                // '=' (such as the single piece of an empty inputs string) is skipped.
                if (keyValue.length < 2) continue;
                // An unknown key makes getIdentifier return 0, and getString(0) then throws
                // Resources.NotFoundException, which ends the test.
                String key = app.getString(app.getResources().getIdentifier("extra_" + keyValue[0].trim(), "string", app.getPackageName()));
                // Only the exact lowercase words become booleans; "True" or "1" are stored as
                // strings.
                if (keyValue[1].equals("true") || keyValue[1].equals("false")) {
                    setting.getTaskerBundle().putBoolean(key, Boolean.parseBoolean(keyValue[1]));
                } else {
                    setting.getTaskerBundle().putString(key, keyValue[1]);
                }
            }
        }
        setting.forTasker();

        // The setting's extras become the fire broadcast's extras, and the completion intent is
        // passed as an intent-scheme URI string; the loop below waits for a broadcast with its
        // "tasker.done" action.
        app.sendBroadcast(new Intent("com.twofortyfouram.locale.intent.action.FIRE_SETTING").setPackage(app.getPackageName())
                .putExtras(setting)
                .putExtra(ServiceLongRunningTaskerAction.EXTRA_COMPLETION_INTENT, new Intent("tasker.done").toUri(Intent.URI_INTENT_SCHEME)));
        // Idling delivers the queued broadcast, and the service start it causes is recorded by the
        // shadow. Robolectric does not run services on its own, so that recorded intent is used to
        // build and start the service here.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        // The flags are 0 and the start id is 1.
        Robolectric.buildService(ServiceLongRunningTaskerActionAutoContacts.class, started).create().startCommand(0, 1);

        Intent done = null;
        // At most 600 rounds with a 100 ms sleep each, so about 60 seconds. Each round idles the
        // main looper first, so work the service posted there gets to run.
        for (int waited = 0; done == null && waited < 600; waited++) {
            shadowOf(Looper.getMainLooper()).idle();
            // getBroadcastIntents returns every broadcast sent so far, including the fire
            // broadcast, so only the completion action is picked out.
            for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
                if ("tasker.done".equals(broadcast.getAction())) done = broadcast;
            }
            if (done == null) Thread.sleep(100);
        }
        servers.stop();
        if (done == null) throw new AssertionError("the plug-in did not finish");
        System.out.println("Blurb: " + setting.getExtraStringBlurb());
        // Prints 0 when the completion intent carries no result code.
        System.out.println("Result code: " + done.getIntExtra(ServiceLongRunningTaskerAction.EXTRA_RESULT_CODE, 0));
        Bundle variables = done.getBundleExtra(ServiceLongRunningTaskerAction.EXTRA_VARIABLES);
        // The TreeSet prints the variables sorted by name, whatever order the bundle holds them
        // in.
        for (String name : new TreeSet<>(variables.keySet())) {
            System.out.println(name + " = " + variables.get(name));
        }
    }
}
