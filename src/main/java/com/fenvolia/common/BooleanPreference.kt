/*
 * Property delegate for a Boolean preference that reads and writes through SharedPreferencesHelper
 * with the application context on every access, keeping no copy in memory. The prefName parameter
 * is non-null, so the key is always prefName.
 */
package com.fenvolia.common

import kotlin.reflect.KProperty

class BooleanPreference(private val defaultValue: Boolean = false, private val suffix: String = "", private val prefName: String, private val listener: ((Boolean) -> Unit)? = null) {
    operator fun getValue(thisRef: Any?, property: KProperty<*>): Boolean {
        return SharedPreferencesHelper.getBooleanOrDefault(CommonApplication.getContext(), PreferenceKeys.keyFor(property, suffix, prefName), defaultValue)
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) {
        // The listener runs before the save, so it sees the new value even if saving then fails.
        listener?.invoke(value)
        SharedPreferencesHelper.saveBoolean(CommonApplication.getContext(), PreferenceKeys.keyFor(property, suffix, prefName), value)
    }
}
