package com.fenvolia.common.genericactions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Runs the GenericAction of a notification set up with NotificationInfo.setAction.
 */
public class GenericActionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        GenericAction.executeFromIntent(context, intent);
    }
}
