/*
 * Adapts the shared long-running action service to this app. It sends exceptions to
 * UtilAutoContacts.notifyException using the inherited context, and it builds a fresh
 * IntentFactory from the given context on each call.
 */
package com.fenvolia.autocontacts.service;

import android.content.Context;

import com.fenvolia.autocontacts.util.UtilAutoContacts;
import com.fenvolia.common.tasker.ServiceLongRunningTaskerAction;

import intents.IntentFactory;

public class ServiceLongRunningTaskerActionAutoContacts extends ServiceLongRunningTaskerAction {

    @Override
    protected void notifyException(Exception e) {
        UtilAutoContacts.notifyException(context, e);
    }

    @Override
    protected IntentFactory getIntentFactory(Context context) {
        return new IntentFactory(context);
    }
}
