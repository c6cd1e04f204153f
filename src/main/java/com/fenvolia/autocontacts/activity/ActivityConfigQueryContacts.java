/*
 * Serves as the Query Contacts edit screen on PreferenceActivitySingle. It supplies an
 * IntentQueryContacts as the plug-in intent, uses config_query_contacts as its preference layout
 * and asks for the contacts read permission.
 */
package com.fenvolia.autocontacts.activity;

import android.Manifest;

import com.fenvolia.autocontacts.R;
import com.fenvolia.autocontacts.intent.IntentQueryContacts;
import com.fenvolia.common.tasker.IntentTaskerPlugin;
import com.fenvolia.common.tasker.PreferenceActivitySingle;

import java.util.List;

/**
 * Tasker's edit screen of the Query Contacts action.
 */
public class ActivityConfigQueryContacts extends PreferenceActivitySingle {
    @Override
    protected IntentTaskerPlugin createTaskerIntent() {
        return new IntentQueryContacts(this);
    }

    @Override
    protected int getPreferencesXml() {
        return R.xml.config_query_contacts;
    }

    @Override
    public void addPermissionsToRequest(List<String> permissions) {
        // Adds to the list it is given, leaving entries already there in place.
        permissions.add(Manifest.permission.READ_CONTACTS);
    }
}
