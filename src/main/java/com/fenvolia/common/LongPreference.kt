/*
 * Property delegate for a Long preference whose reads can be reshaped by customGetter, which is
 * the identity by default. Writes save the raw value.
 */
package com.fenvolia.common

import kotlin.reflect.KProperty

class LongPreference(private val defaultValue: Long = 0L, private val suffix: String = "", private val prefName: String, private val customGetter: (Long) -> Long = { it }) {
    operator fun getValue(thisRef: Any?, property: KProperty<*>): Long {
        val value = SharedPreferencesHelper.getLong(CommonApplication.getContext(), PreferenceKeys.keyFor(property, suffix, prefName), defaultValue)
        // The transform applies only on reads. For example, if 5 is stored and customGetter is {
        // it * 1000 }, reads give 5000 while the stored value stays 5.
        return customGetter(value)
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Long) {
        SharedPreferencesHelper.saveLong(CommonApplication.getContext(), PreferenceKeys.keyFor(property, suffix, prefName), value)
    }
}
