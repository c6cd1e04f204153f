/*
 * Static getters and setters for typed values in the given context's default SharedPreferences;
 * each call looks the preferences up again. Every write goes through apply, so it returns at once
 * and stores to disk later, while reads made right after it already see the new value. Objects are
 * kept as Gson JSON strings, so getObject and saveObject round-trip any type Gson can map. Boolean
 * reads without a default fall back to false, and string reads give null for a missing key.
 */
package com.fenvolia.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's default SharedPreferences (the ones preference screens edit).
 */
public class SharedPreferencesHelper {
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void setString(Context context, String key, String value) {
        // Putting a null value removes the key, which is how saveObject(null) clears a stored
        // object.
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString2(Context context, String key) {
        return getString(context, key);
    }

    public static void saveString(Context context, String key, String value) {
        setString(context, key, value);
    }

    public static boolean getBoolean(Context context, String key) {
        return getBooleanOrDefault(context, key, false);
    }

    /**
     * keyRes is a string resource whose text is used as the preference key.
     */
    public static boolean getBooleanRes(Context context, int keyRes) {
        return getBooleanResOrDefault(context, keyRes, false);
    }

    public static boolean getBooleanResOrDefault(Context context, int keyRes, boolean defaultValue) {
        return getBooleanOrDefault(context, context.getString(keyRes), defaultValue);
    }

    public static boolean getBooleanOrDefault(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * As with every typed getter here, reading a key that was stored as another type throws
     * ClassCastException.
     */
    public static float getFloat(Context context, String key, float defaultValue) {
        return prefs(context).getFloat(key, defaultValue);
    }

    public static void saveFloat(Context context, String key, float value) {
        prefs(context).edit().putFloat(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static void saveInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return prefs(context).getLong(key, defaultValue);
    }

    public static void saveLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    /** The stored JSON read into cls; null when absent. */
    public static Object getObject(Context context, String key, Class<?> cls) {
        String json = getString(context, key);
        // Text that is not valid JSON for cls makes Gson throw a JsonSyntaxException, which is
        // passed on to the caller.
        return json == null ? null : GsonHolder.getGson().fromJson(json, cls);
    }

    public static void saveObject(Context context, String key, Object value) {
        setString(context, key, value == null ? null : GsonHolder.getGson().toJson(value));
    }
}
