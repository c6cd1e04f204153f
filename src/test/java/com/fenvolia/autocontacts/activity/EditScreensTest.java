/*
 * Opens the plugin edit screens as the host app would, with an EDIT_SETTING intent that may carry
 * the bundle saved before, and checks what each screen shows and returns. Each test edits
 * preferences and finishes the activity to read the result intent. It then hands that intent to
 * IntentFactory to see the action read back what the screen wrote. The first test covers the Query
 * Contacts screen, which uses one bundle key per setting; the others cover Query Contacts 2, whose
 * preferences map onto a JSON input tree stored under a single bundle key.
 */
package com.fenvolia.autocontacts.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.fenvolia.autocontacts.R;
import com.fenvolia.autocontacts.intent.IntentQueryContacts;
import com.fenvolia.autocontacts.intent.IntentQueryContacts2;
import com.fenvolia.common.tasker.IntentTaskerPlugin;
import com.fenvolia.common.tasker.dynamic.IntentTaskerActionPluginDynamic;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

import intents.IntentFactory;

@RunWith(RobolectricTestRunner.class)
public class EditScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A null previous bundle opens the screen for a new setting; otherwise the bundle goes under
     * EXTRA_BUNDLE as the setting being edited.
     */
    private <T extends PreferenceActivity> T open(Class<T> cls, Bundle previous) {
        Intent intent = new Intent("com.twofortyfouram.locale.intent.action.EDIT_SETTING").setClass(app, cls);
        if (previous != null) intent.putExtra(IntentTaskerPlugin.EXTRA_BUNDLE, previous);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Finishing the screen is what sets its result, and the check fails if that result is anything
     * but RESULT_OK.
     */
    private static Intent save(Activity activity) {
        activity.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    /** What the screen does with a value the user enters. */
    private static void change(Preference preference, Object value) {
        // The test fails when the listener returns false, that is, when the screen rejects the
        // value.
        assertTrue(preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value));
    }

    @Test
    public void queryContactsScreenReturnsTheBundleTheActionReads() {
        String name = app.getString(R.string.extra_contact_name), email = app.getString(R.string.extra_email_address);
        Bundle previous = new Bundle();
        previous.putString(name, "Ann");
        previous.putString(email, "ann@example.com");
        previous.putBoolean(app.getString(R.string.extra_refresh), true);
        ActivityConfigQueryContacts activity = open(ActivityConfigQueryContacts.class, previous);
        assertEquals("Query Contacts", activity.getActionBar().getTitle());

        EditTextPreference namePreference = (EditTextPreference) activity.findPreference(name);
        assertEquals("Ann", namePreference.getText());
        assertTrue(((CheckBoxPreference) activity.findPreference(app.getString(R.string.extra_refresh))).isChecked());
        // The first screen's values are set directly, and the email is emptied to check that an
        // empty field leaves no key.
        namePreference.setText("Bob");
        ((EditTextPreference) activity.findPreference(email)).setText("");
        ((ListPreference) activity.findPreference(app.getString(R.string.extra_order))).setValue("events");

        Intent result = save(activity);
        Bundle bundle = result.getBundleExtra(IntentTaskerPlugin.EXTRA_BUNDLE);
        // Neither the emptied email nor the never-set phone number is written to the bundle.
        assertFalse(bundle.containsKey(email));
        assertFalse(bundle.containsKey(app.getString(R.string.extra_phone_number)));
        assertTrue(bundle.getString(IntentTaskerPlugin.BUNDLE_KEY_VARIABLE_REPLACE_KEYS).contains(name));
        // The blurb has one line per shown setting and lists unset checkboxes as false. List
        // values appear by their entry, so the value events reads Next Event.
        assertEquals("Refresh: true\nContact Name or Nickname: Bob\nGet Nearest Match: false\nName as Nickname: false\nOrder By: Next Event",
                result.getStringExtra(IntentTaskerPlugin.EXTRA_STRING_BLURB));

        // IntentFactory builds the action from the result intent alone, so these getters read back
        // what the screen saved.
        IntentQueryContacts action = (IntentQueryContacts) new IntentFactory(app).create(result);
        assertEquals("Bob", action.getContactName());
        assertTrue(action.getRefresh());
        assertTrue(action.isOrderByEvents());
    }

    @Test
    public void queryContacts2ScreenIsBuiltFromTheInputTree() throws Exception {
        Bundle previous = new Bundle();
        previous.putString(IntentTaskerPlugin.BUNDLE_KEY_ACTION, IntentQueryContacts2.class.getName());
        // queryFilter nests the filter fields inside the input, while contactSort sits at the top
        // level.
        previous.putString(IntentTaskerActionPluginDynamic.BUNDLE_KEY_INPUT,
                "{\"contactSort\":\"name\",\"queryFilter\":{\"queryContactName\":\"Ann\",\"queryContactEmail\":\"ann@example.com\"}}");
        ActivityConfigQueryContacts2 activity = open(ActivityConfigQueryContacts2.class, previous);
        assertEquals("Query Contacts 2", activity.getActionBar().getTitle());

        // The filter's queryContactName appears under the key
        // QueryFilterSettings.QueryContactName, titled Contact Name and filled from the saved
        // input.
        EditTextPreference name = (EditTextPreference) activity.findPreference("QueryFilterSettings.QueryContactName");
        assertEquals("Contact Name", name.getTitle());
        assertEquals("Ann", name.getText());
        ListPreference direction = (ListPreference) activity.findPreference("ContactSortDirection");
        assertArrayEquals(new CharSequence[]{"Ascending", "Descending"}, direction.getEntries());
        change(name, "Bob");
        change(activity.findPreference("QueryFilterSettings.QueryContactEmail"), "");
        change(activity.findPreference("QueryFilterSettings.QueryContactStarred"), true);
        change(activity.findPreference("QueryContactsFieldsToGet"), new HashSet<>(Arrays.asList("acname()", "acemail()")));
        // Value "1" is the second entry, Descending, as the blurb below confirms.
        change(direction, "1");

        Intent result = save(activity);
        JSONObject input = new JSONObject(result.getBundleExtra(IntentTaskerPlugin.EXTRA_BUNDLE).getString(IntentTaskerActionPluginDynamic.BUNDLE_KEY_INPUT));
        JSONObject filter = input.getJSONObject("queryFilter");
        assertEquals("Bob", filter.getString("queryContactName"));
        // The empty email removes the key from the filter rather than storing an empty string.
        assertFalse(filter.has("queryContactEmail"));
        assertTrue(filter.getBoolean("queryContactStarred"));
        // The chosen set is stored as one comma-joined string; here acemail() comes first even
        // though the set was built with acname() first.
        assertEquals("acemail(),acname()", input.getString("queryContactsFieldsToGet"));
        assertFalse(input.has("taskerVariableClassesFromClass"));
        String blurb = result.getStringExtra(IntentTaskerPlugin.EXTRA_STRING_BLURB);
        // Each line must be followed by a newline or end the blurb, so it cannot match only the
        // start of a longer line; line order is not checked.
        for (String line : new String[]{"Contact Name: Bob", "Starred: true", "Sort By: Name", "Sort Direction: Descending", "Fields To Get: Email Address, Name"}) {
            assertTrue(blurb, blurb.contains(line + "\n") || blurb.endsWith(line));
        }

        IntentQueryContacts2 action = (IntentQueryContacts2) new IntentFactory(app).create(result);
        assertEquals("Bob", action.getTaskerInput().getQueryFilterSettings().getQueryContactName());
        // The filter's advanced settings point back to the very action IntentFactory created,
        // which the test checks by identity.
        assertSame(action, action.getTaskerInput().getQueryFilterSettings().getFilterAdvancedSettings().getTaskerIntent());
    }

    @Test
    public void newQueryContacts2StartsFromTheDefaults() throws Exception {
        ActivityConfigQueryContacts2 activity = open(ActivityConfigQueryContacts2.class, null);
        MultiSelectListPreference fields = (MultiSelectListPreference) activity.findPreference("QueryContactsFieldsToGet");
        // A new setting starts with name and number as the fields to get.
        assertEquals(new HashSet<>(Arrays.asList("acname()", "acnumber()")), fields.getValues());

        JSONObject input = new JSONObject(save(activity).getBundleExtra(IntentTaskerPlugin.EXTRA_BUNDLE).getString(IntentTaskerActionPluginDynamic.BUNDLE_KEY_INPUT));
        // Saved at once, the defaults give direction "0", joiner "," and no contactSort key.
        assertEquals("0", input.getString("contactSortDirection"));
        assertEquals(",", input.getJSONObject("queryAdvanced").getString("queryJoiner"));
        assertFalse(input.has("contactSort"));
    }
}
