package com.fenvolia.common.genericactions;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.common.GsonHolder;

/**
 * An action run when its notification is tapped. It travels in the notification's intent as its
 * class name and its fields as JSON, and runs through GenericActionReceiver or GenericActionActivity.
 */
public abstract class GenericAction {
    private static final String EXTRA_CLASS = "genericActionClass";
    private static final String EXTRA_JSON = "genericActionJson";

    public abstract void execute(Context context);

    public Intent toIntent(Context context, Class<?> entry) {
        return new Intent(context, entry).putExtra(EXTRA_CLASS, getClass().getName()).putExtra(EXTRA_JSON, GsonHolder.getGson().toJson(this));
    }

    /**
     * Rebuilds the action that toIntent stored and runs it on a worker thread, where it may wait.
     */
    static void executeFromIntent(Context context, Intent intent) {
        try {
            Class<?> cls = Class.forName(intent.getStringExtra(EXTRA_CLASS));
            GenericAction action = (GenericAction) GsonHolder.getGson().fromJson(intent.getStringExtra(EXTRA_JSON), cls);
            new Thread(() -> action.execute(context)).start();
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
