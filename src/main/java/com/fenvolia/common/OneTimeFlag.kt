/*
 * Answers true once per stored key, using a saved Boolean plus an in-memory consumed field that
 * short-circuits later calls on this instance.
 */
package com.fenvolia.common

import kotlin.reflect.KProperty

class OneTimeFlag(private val suffix: String, private val prefName: String) {
    /**
     * Once true, it stays true for this instance, and no further storage access is made.
     */
    private var consumed = false

    // True only on the very first call ever; the stored flag keeps it false afterwards.
    fun consumeOnce(thisRef: Any?, property: KProperty<*>): Boolean {
        val wasConsumed = try {
            if (consumed) return false
            val context = CommonApplication.getContext()
            val key = PreferenceKeys.keyFor(property, suffix, prefName)
            consumed = SharedPreferencesHelper.getBooleanOrDefault(context, key, false)
            if (!consumed) {
                SharedPreferencesHelper.saveBoolean(context, key, true)
            }
            consumed
        } finally {
            // The finally block marks the flag consumed even if the read or save throws, so later
            // calls return false.
            consumed = true
        }
        return !wasConsumed
    }
}
