/*
 * Runs the Query Contacts 2 action over contacts from the test store and checks the variables it
 * fills. setting builds the action's intent in code from a field list plus input edits given as
 * lambdas. query copies its extras into a plain intent, lets IntentFactory create the action, and
 * calls fire and then fillLocalVarsAndValues. names turns acname1, acname2 and the later variables
 * into one comma-joined string, so a filter's whole result is compared at once. The first test
 * goes through fireAsTasker instead, where variable names carry a leading %.
 */
package com.fenvolia.autocontacts.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.fenvolia.autocontact.contact.ContactsTestBase;
import com.fenvolia.autocontacts.query2.json.InputQuery2;
import com.fenvolia.autocontacts.query2.json.InputQuery2Filter;
import com.fenvolia.common.tasker.IntentTaskerActionPlugin;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.function.Consumer;


public class IntentQueryContacts2Test extends ContactsTestBase {

    /** The action's setting as its edit screen leaves it: the chosen fields and inputs. */
    private IntentQueryContacts2 setting(String fields, Consumer<InputQuery2> inputs) {
        IntentQueryContacts2 setting = new IntentQueryContacts2(context);
        setting.getTaskerInput().setQueryContactsFieldsToGet(fields);
        inputs.accept(setting.getTaskerInput());
        // saveTaskerInput comes after the lambda so the saved input holds its edits.
        setting.saveTaskerInput();
        return setting;
    }

    private HashMap<String, String> query(String fields, Consumer<InputQuery2> inputs) {
        // putExtras copies the setting's extras, so the action is created from the extras alone,
        // as it would be from a fired intent.
        IntentTaskerActionPlugin action = new intents.IntentFactory(context).create(new Intent().putExtras(setting(fields, inputs)));
        action.fire();
        HashMap<String, String> vars = new HashMap<>();
        action.fillLocalVarsAndValues(vars);
        return vars;
    }

    private HashMap<String, String> query(String fields, Consumer<InputQuery2Filter> filter, Consumer<InputQuery2> inputs) {
        // The filter edits are applied before the other input edits.
        return query(fields, in -> {
            filter.accept(in.getQueryFilterSettings());
            inputs.accept(in);
        });
    }

    /** The names of the contacts found, in order. */
    private String names(Consumer<InputQuery2Filter> filter, Consumer<InputQuery2> inputs) {
        HashMap<String, String> vars = query("acname", filter, inputs);
        ArrayList<String> names = new ArrayList<>();
        // Indices start at 1 and stop at the first missing one, so no match gives an empty string.
        for (int i = 1; vars.containsKey("acname" + i); i++) names.add(vars.get("acname" + i));
        return String.join(",", names);
    }

    private String names(Consumer<InputQuery2Filter> filter) {
        return names(filter, in -> { });
    }

    @Test
    public void taskerFiresQueryContacts2AndGetsTheChosenFields() {
        Bundle vars = fireAsTasker(setting("acname(),acnumber(),acemail(),acevent_next_date(),acgroup_label(),achangouts_conversation()",
                in -> in.getQueryFilterSettings().setQueryContactName("ann")));
        assertEquals("Ann Smith", vars.getString("%acname1"));
        assertEquals("Annabel Lee", vars.getString("%acname2"));
        assertNull(vars.getString("%acname3"));
        assertEquals("+351 91 234 5678,21 555 0101", vars.getString("%acnumber1"));
        assertEquals("(555) 010-2222", vars.getString("%acnumber2"));
        assertEquals("ann.smith@example.com,ann@work.example.com", vars.getString("%acemail1"));
        // The year depends on today, so only the month and day of the three event dates are fixed.
        assertTrue(vars.getString("%acevent_next_date1"), vars.getString("%acevent_next_date1").matches("\\d{4}-03-14,\\d{4}-07-01,\\d{4}-06-30"));
        assertEquals("Friends", vars.getString("%acgroup_label1"));
        // A contact without a group or an event still gets its variable, set to an empty string.
        assertEquals("", vars.getString("%acgroup_label2"));
        assertEquals("", vars.getString("%acevent_next_date2"));
        assertTrue(vars.getString("%achangouts_conversation1").startsWith("content://com.android.contacts/data/"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aContactWithoutPhotoGetsItsLookupUri() throws Exception {
        // A one-slot array carries the result out of the lambda, which cannot assign a local
        // variable.
        HashMap<String, String>[] vars = new HashMap[1];
        // Picasso's blocking get() refuses the main thread, as the service's fire does.
        Thread thread = new Thread(() -> vars[0] = query("acname,acphoto", f -> f.setQueryContactName("ann"), in -> { }));
        thread.start();
        thread.join();
        // The first contact's photo comes back as a file URI, while the second contact, with no
        // photo, gets its lookup URI.
        assertTrue(vars[0].get("acphoto1"), vars[0].get("acphoto1").startsWith("file:"));
        assertEquals("content://com.android.contacts/contacts/lookup/0r5", vars[0].get("acphoto2"));
    }

    @Test
    public void eachFilterNarrowsTheContacts() throws Exception {
        // With no filter, all six contacts come back, in this order.
        assertEquals("Ann Smith,Bob Jones,Carla Mendes,David Brown,Annabel Lee,Eve Adams", names(f -> { }));
        assertEquals("Ann Smith,Carla Mendes", names(f -> f.setQueryContactStarred(true)));
        // ">2" keeps three contacts, while the plain "7" keeps only the one whose count equals 7.
        assertEquals("Ann Smith,Bob Jones,Carla Mendes", names(f -> f.setQueryContactTimesContacted(">2")));
        assertEquals("Carla Mendes", names(f -> f.setQueryContactTimesContacted("7")));
        assertEquals("Bob Jones", names(f -> f.setQueryContactId("0r2")));
        // The names are comma-separated alternatives matched regardless of case: one contact is
        // found through its nickname and the other through its surname.
        assertEquals("Ann Smith,Eve Adams", names(f -> f.setQueryContactName("annie, adams")));
        assertEquals("Ann Smith,Annabel Lee", names(f -> f.getFilterAdvancedSettings().setQueryContactNameRegex("^Ann")));
        assertEquals("Ann Smith,Carla Mendes,Eve Adams", names(f -> f.setContactQueryPhoneType("mobile")));
        assertEquals("Bob Jones,Carla Mendes", names(f -> f.setContactQueryGroupLabel("Work")));
        // The joiner replaces the comma between one contact's numbers.
        HashMap<String, String> vars = query("acname,acnumber", f -> f.setQueryContactEmail("ann.smith@example.com"), in -> in.getQueryAdvancedSettings().setQueryJoiner(" | "));
        assertEquals("Ann Smith", vars.get("acname1"));
        assertEquals("+351 91 234 5678 | 21 555 0101", vars.get("acnumber1"));
        assertNull(vars.get("acname2"));

        // Only the contact with a default number remains, with that number alone.
        vars = query("acname,acnumber", f -> f.setContactOnlyPhoneDefault(true), in -> { });
        assertEquals("Ann Smith", vars.get("acname1"));
        assertEquals("+351 91 234 5678", vars.get("acnumber1"));
        assertNull(vars.get("acname2"));
        // The number matches despite the 0044 prefix and different grouping.
        assertEquals("Bob Jones", names(f -> f.setQueryContactNumber("0044 20 79460958")));
        store(numbered("Zed", 23));
        assertEquals("lite keeps 20", 20, names(f -> { }).split(",").length);
    }

    @Test
    public void sortsByNameNicknameAndNextEventInEitherDirection() throws Exception {
        // Direction "1" reverses the name order.
        assertEquals("Eve Adams,David Brown,Carla Mendes,Bob Jones,Annabel Lee,Ann Smith",
                names(f -> { }, in -> { in.setContactSort("name"); in.setContactSortDirection("1"); }));
        // Sorting by nickname keeps only the contacts that have one.
        assertEquals("Ann Smith,Carla Mendes,Eve Adams", names(f -> { }, in -> in.setContactSort("nickname")));

        // Next events 20 and 5 days from today.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 5);
        String soon = String.format(Locale.US, "1992-%tm-%td", day, day);
        // The second date is 20 days ahead in 2000 and the 1992 one is 5 days ahead, so only month
        // and day decide the order.
        day.add(Calendar.DAY_OF_MONTH, 15);
        String event = "{\"name\":\"%s\",\"phones\":[{\"number\":\"555 01\"}],\"events\":[{\"date\":\"%s\",\"type\":3}]}";
        store(String.format("{\"contacts\":[{\"name\":\"None\",\"phones\":[{\"number\":\"555 02\"}]},"
                + event + "," + event + "]}", "Later", String.format(Locale.US, "2000-%tm-%td", day, day), "Soon", soon));
        // Ascending puts the nearest event first and the contact without an event last.
        HashMap<String, String> vars = query("acname,acnumber", f -> { }, in -> in.setContactSort("event_next_date"));
        assertEquals("Soon", vars.get("acname1"));
        assertEquals("None", vars.get("acname3"));
        // Descending swaps the two events but still leaves the contact without one last, and that
        // contact's number stays with it.
        vars = query("acname,acnumber", f -> { }, in -> { in.setContactSort("event_next_date"); in.setContactSortDirection("1"); });
        assertEquals("Later", vars.get("acname1"));
        assertEquals("Soon", vars.get("acname2"));
        assertEquals("None", vars.get("acname3"));
        assertEquals("555 02", vars.get("acnumber3"));
    }

    @Test
    public void emptyFieldsOnlyWhenAsked() throws Exception {
        // Blank has an empty nickname. By default a contact missing a requested field is left out,
        // and setQueryGetEmptyFields keeps it with an empty value.
        store("{\"contacts\":[{\"name\":\"Blank\",\"nickname\":\"\"},{\"name\":\"Nick\",\"nickname\":\"Nicky\"}]}");
        HashMap<String, String> vars = query("acname,acnickname", f -> { }, in -> { });
        assertEquals("Nick", vars.get("acname1"));
        assertNull(vars.get("acname2"));

        vars = query("acname,acnickname", f -> f.getFilterAdvancedSettings().setQueryGetEmptyFields(true), in -> { });
        assertEquals("Blank", vars.get("acname1"));
        assertEquals("", vars.get("acnickname1"));
        assertEquals("Nicky", vars.get("acnickname2"));
    }
}
