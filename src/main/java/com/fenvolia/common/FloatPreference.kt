/*
 * Property delegate for a Float preference: each read asks SharedPreferencesHelper.getFloat with
 * defaultValue, and each write saves at once. Because prefName is non-null, the key is always
 * prefName, whatever the property name or suffix.
 */
package com.fenvolia.common

import kotlin.reflect.KProperty

class FloatPreference(private val defaultValue: Float, private val suffix: String, private val prefName: String) {
    operator fun getValue(thisRef: Any?, property: KProperty<*>): Float {
        return SharedPreferencesHelper.getFloat(CommonApplication.getContext(), PreferenceKeys.keyFor(property, suffix, prefName), defaultValue)
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Float) {
        SharedPreferencesHelper.saveFloat(CommonApplication.getContext(), PreferenceKeys.keyFor(property, suffix, prefName), value)
    }
}
