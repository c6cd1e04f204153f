/*
 * Serves as the Query Contacts 2 edit screen on the dynamic configuration base. It supplies an
 * IntentQueryContacts2 as the plug-in intent and asks for the contacts read permission.
 */
package com.fenvolia.autocontacts.activity;

import android.Manifest;

import com.fenvolia.autocontacts.intent.IntentQueryContacts2;
import com.fenvolia.common.tasker.IntentTaskerPlugin;
import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;

import java.util.List;

/**
 * Tasker's edit screen of the Query Contacts 2 action.
 */
public class ActivityConfigQueryContacts2 extends ActivityConfigDynamic {
    @Override
    protected IntentTaskerPlugin createTaskerIntent() {
        return new IntentQueryContacts2(this);
    }

    @Override
    public void addPermissionsToRequest(List<String> permissions) {
        // Adds to the list it is given, leaving entries already there in place.
        permissions.add(Manifest.permission.READ_CONTACTS);
    }
}
