/*
 * Property delegate for an Int preference that saves writes directly. Reads go through the
 * companion's read helper, and a null result falls back to defaultValue.
 */
package com.fenvolia.common

import kotlin.reflect.KProperty

class IntPreference(private val defaultValue: Int = 0, private val suffix: String = "", private val prefName: String) {
    companion object {
        /**
         * The helper returns a nullable Int, which getValue handles.
         */
        private fun IntPreference.read(property: KProperty<*>): Int? {
            return SharedPreferencesHelper.getInt(CommonApplication.getContext(), PreferenceKeys.keyFor(property, suffix, prefName), defaultValue)
        }
    }

    operator fun getValue(thisRef: Any?, property: KProperty<*>): Int {
        // A null from tryOrNull, or from read itself, gives defaultValue.
        return tryOrNull { read(property) } ?: defaultValue
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Int) {
        SharedPreferencesHelper.saveInt(CommonApplication.getContext(), PreferenceKeys.keyFor(property, suffix, prefName), value)
    }
}
