package com.fenvolia.common.tasker;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.text.TextUtils;

import com.fenvolia.common.Util;

import java.util.List;

/**
 * A Tasker edit screen for one action: opened with Tasker's edit intent (and the previous bundle),
 * it hands Tasker the action's bundle and blurb when it closes.
 */
public abstract class PreferenceActivitySingle extends PreferenceActivity {
    protected IntentTaskerPlugin taskerIntent;

    protected abstract IntentTaskerPlugin createTaskerIntent();

    /** The preference XML whose keys are the action's bundle keys. */
    protected int getPreferencesXml() {
        return 0;
    }

    public boolean shouldRequestTaskerCommandsPermission() {
        return false;
    }

    public void addPermissionsToRequest(List<String> permissions) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        taskerIntent = createTaskerIntent();
        Bundle previous = getIntent().getBundleExtra(IntentTaskerPlugin.EXTRA_BUNDLE);
        if (previous != null) taskerIntent.getTaskerBundle().putAll(previous);
        addPreferences();
        Util.checkPermissions(this, PreferenceActivitySingleKt.getPermissionsToRequest(this));
    }

    /** Shows the preference XML with the values of the bundle. */
    protected void addPreferences() {
        getPreferenceManager().setSharedPreferencesName(getClass().getName());
        SharedPreferences.Editor editor = getPreferenceManager().getSharedPreferences().edit().clear();
        Bundle bundle = taskerIntent.getTaskerBundle();
        for (String key : taskerIntent.getBooleanKeys()) {
            if (bundle.containsKey(key)) editor.putBoolean(key, bundle.getBoolean(key));
        }
        for (String key : taskerIntent.getStringKeys()) {
            if (bundle.containsKey(key)) editor.putString(key, bundle.getString(key));
        }
        editor.commit();
        addPreferencesFromResource(getPreferencesXml());
    }

    /** Copies the shown values into the bundle; an empty text is left out. */
    protected void fillTaskerBundle() {
        SharedPreferences preferences = getPreferenceManager().getSharedPreferences();
        for (String key : taskerIntent.getBooleanKeys()) {
            if (preferences.contains(key)) taskerIntent.getTaskerBundle().putBoolean(key, preferences.getBoolean(key, false));
        }
        for (String key : taskerIntent.getStringKeys()) {
            String value = preferences.getString(key, null);
            IntentTaskerPlugin.setTaskerValue(taskerIntent, key, TextUtils.isEmpty(value) ? null : value);
        }
    }

    @Override
    public void finish() {
        fillTaskerBundle();
        setResult(RESULT_OK, taskerIntent.forTasker());
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PreferenceActivitySingleKt.handleOverlayPermissionResult(this, requestCode, resultCode, data);
    }
}
