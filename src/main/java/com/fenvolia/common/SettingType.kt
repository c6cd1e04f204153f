/*
 * Lists Android's three settings tables. Each constant pairs a table name and Settings class with
 * lambdas that read, write and delete a string key through the app's content resolver. Deleting
 * writes null to the key instead of removing it. manualKeys gives an empty set for every table.
 * getAll passes the constant to SettingsProvider to list that table's settings.
 */
package com.fenvolia.common

import android.content.Context
import android.provider.Settings

enum class SettingType(
    val tableName: String,
    val settingsClass: Class<*>,
    val getter: (String) -> String?,
    val setter: (String, String?) -> Boolean,
    val deleter: (String) -> Boolean,
    val manualKeys: () -> HashSet<String>
) {
    /**
     * The setter and deleter return putString's Boolean result directly. Global and Secure writes
     * also need the WRITE_SECURE_SETTINGS permission.
     */
    Global(
        "global",
        Settings.Global::class.java,
        { key -> Settings.Global.getString(appContentResolver(), key) },
        { key, value -> Settings.Global.putString(appContentResolver(), key, value) },
        { key -> Settings.Global.putString(appContentResolver(), key, null) },
        { HashSet() }
    ),
    Secure(
        "secure",
        Settings.Secure::class.java,
        { key -> Settings.Secure.getString(appContext().contentResolver, key) },
        { key, value -> Settings.Secure.putString(appContentResolver(), key, value) },
        { key -> Settings.Secure.putString(appContentResolver(), key, null) },
        { HashSet() }
    ),
    System(
        "system",
        Settings.System::class.java,
        { key -> Settings.System.getString(appContext().contentResolver, key) },
        { key, value -> Settings.System.putString(appContentResolver(), key, value) },
        { key -> Settings.System.putString(appContentResolver(), key, null) },
        { HashSet() }
    );

    /**
     * Unlike the lambdas, which use the app context, this takes the Context from the caller.
     */
    fun getAll(context: Context) = SettingsProvider.getSettings(context, this)
}
