package com.fenvolia.common.tasker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A Tasker plug-in setting as the intent that carries it: the settings bundle and the blurb, as
 * Tasker hands them to the plug-in and takes them back from its edit screen.
 */
public abstract class IntentTaskerPlugin extends Intent {
    public static final String EXTRA_BUNDLE = "com.twofortyfouram.locale.intent.extra.BUNDLE";
    public static final String EXTRA_STRING_BLURB = "com.twofortyfouram.locale.intent.extra.BLURB";
    public static final String BUNDLE_KEY_VARIABLE_REPLACE_KEYS = "net.dinglisch.android.tasker.extras.VARIABLE_REPLACE_KEYS";
    public static final String EXTRA_REQUESTED_TIMEOUT = "net.dinglisch.android.tasker.extras.REQUESTED_TIMEOUT";
    /** Bundle key naming the action class, read by intents.IntentFactory. */
    public static final String BUNDLE_KEY_ACTION = "com.fenvolia.common.tasker.ACTION";

    protected Context context;
    protected final ArrayList<String> booleanKeys = new ArrayList<>();
    protected final ArrayList<String> stringKeys = new ArrayList<>();

    public IntentTaskerPlugin(Context context) {
        this.context = context;
        putExtra(EXTRA_BUNDLE, new Bundle());
        getTaskerBundle().putString(BUNDLE_KEY_ACTION, getClass().getName());
        addKeysToList();
    }

    public IntentTaskerPlugin(Context context, Intent intent) {
        super(intent);
        this.context = context;
        if (getBundleExtra(EXTRA_BUNDLE) == null) putExtra(EXTRA_BUNDLE, new Bundle());
        addKeysToList();
    }

    protected abstract void addKeysToList();

    public abstract void setExtraStringBlurb();

    public Bundle getTaskerBundle() {
        return getBundleExtra(EXTRA_BUNDLE);
    }

    public ArrayList<String> getBooleanKeys() {
        return booleanKeys;
    }

    public ArrayList<String> getStringKeys() {
        return stringKeys;
    }

    protected void addBooleanKey(int keyRes) {
        booleanKeys.add(context.getString(keyRes));
    }

    protected void addStringKey(int keyRes) {
        stringKeys.add(context.getString(keyRes));
    }

    public String getTaskerValue(int keyRes) {
        return getTaskerValue(context, this, context.getString(keyRes));
    }

    public Boolean getTaskerValue(int keyRes, boolean defaultValue) {
        return getTaskerBundle().getBoolean(context.getString(keyRes), defaultValue);
    }

    public static String getTaskerValue(Context context, IntentTaskerPlugin intent, String key) {
        return intent.getTaskerBundle().getString(key);
    }

    public static void setTaskerValue(IntentTaskerPlugin intent, String key, String value) {
        if (value == null) intent.getTaskerBundle().remove(key);
        else intent.getTaskerBundle().putString(key, value);
    }

    /** The entry shown for a list value, or null when the value is not in the list. */
    public String getEntryFromListValue(int valuesArrayRes, int entriesArrayRes, String value) {
        String[] values = context.getResources().getStringArray(valuesArrayRes);
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(value)) return context.getResources().getStringArray(entriesArrayRes)[i];
        }
        return null;
    }

    public String getExtraStringBlurb() {
        return getStringExtra(EXTRA_STRING_BLURB);
    }

    public void setExtraStringBlurb(String blurb) {
        putExtra(EXTRA_STRING_BLURB, blurb);
    }

    /** Appends "label: value" on its own line; a null value appends nothing. */
    public static void appendIfNotNull(StringBuilder sb, String label, Object value) {
        if (value == null) return;
        if (sb.length() > 0) sb.append("\n");
        sb.append(label).append(": ").append(value);
    }

    /**
     * Readies this intent as an edit screen's result: the blurb, the keys whose Tasker variables
     * Tasker replaces before firing, and a timeout so that Tasker waits for the variables.
     */
    public IntentTaskerPlugin forTasker() {
        setExtraStringBlurb();
        getTaskerBundle().putString(BUNDLE_KEY_VARIABLE_REPLACE_KEYS, TextUtils.join(" ", stringKeys));
        putExtra(EXTRA_REQUESTED_TIMEOUT, 60000);
        return this;
    }

    /**
     * The values of the @TaskerVariable getters of source, named prefix + variable name. A multiple
     * variable gives one Tasker array element per item (name1, name2...); null values are left out.
     */
    public static HashMap<String, String> getLocalVarAndValues(Context context, String prefix, Object source) {
        HashMap<String, String> values = new HashMap<>();
        for (TaskerVariableClass variable : BroadcastReceiverQuery.getVars(context, prefix, source.getClass(), null, true, null)) {
            Object value = variable.getValue(source);
            String name = variable.getName().replace("()", "");
            if (value != null && value.getClass().isArray()) {
                for (int i = 0; i < Array.getLength(value); i++) {
                    Object item = Array.get(value, i);
                    if (item != null) values.put(name + (i + 1), item.toString());
                }
            } else if (value != null) {
                values.put(name, value.toString());
            }
        }
        return values;
    }
}
