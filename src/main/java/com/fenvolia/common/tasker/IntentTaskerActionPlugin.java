package com.fenvolia.common.tasker;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

/**
 * A Tasker action: fire() runs it, then fillLocalVarsAndValues() on the same instance gives the
 * variables handed back to Tasker. Both run in getLongRunningServiceClass(), off the main thread.
 */
public abstract class IntentTaskerActionPlugin extends IntentTaskerPlugin {
    public IntentTaskerActionPlugin(Context context) {
        super(context);
    }

    public IntentTaskerActionPlugin(Context context, Intent intent) {
        super(context, intent);
    }

    public abstract ActionFireResult fire();

    public abstract void fillLocalVarsAndValues(HashMap<String, String> localVarsAndValues);

    protected abstract Class getConfigActivity();

    public abstract Class getLongRunningServiceClass();
}
