/*
 * Property delegate for a String preference. An empty or null stored string reads as defaultValue,
 * and writes may pass through customSetter first.
 */
package com.fenvolia.common

import kotlin.reflect.KProperty

open class StringPreference(private val defaultValue: String? = null, private val suffix: String = "", private val prefName: String, private val customSetter: ((String?) -> String?)? = null) {
    operator fun getValue(thisRef: Any?, property: KProperty<*>): String? {
        // getString2 is wrapped in tryOrNull, so a null result gives defaultValue.
        val value = tryOrNull {
            SharedPreferencesHelper.getString2(CommonApplication.getContext(), PreferenceKeys.keyFor(property, suffix, prefName))
        }
        // Storing "" therefore reads back as defaultValue, not as an empty string.
        return if (value.isNullOrEmpty()) defaultValue else value
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: String?) {
        // The transform runs on save; a null result from customSetter saves the original value
        // instead.
        val newValue = customSetter?.invoke(value) ?: value
        SharedPreferencesHelper.saveString(CommonApplication.getContext(), PreferenceKeys.keyFor(property, suffix, prefName), newValue)
    }
}
