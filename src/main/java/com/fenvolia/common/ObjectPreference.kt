/*
 * Property delegate that stores an object of type clzz through SharedPreferencesHelper and can
 * keep the last value in memory. If cacheEnabled is false, every read goes to storage.
 */
package com.fenvolia.common

import kotlin.reflect.KProperty

class ObjectPreference(private val clzz: Class<*>, private val defaultValue: Any?, private val cacheEnabled: Boolean, private val suffix: String, private val prefName: String) {
    /**
     * Null here means nothing is cached, so a stored null cannot be cached.
     */
    private var cachedValue : Any? = null

    operator fun getValue(thisRef: Any?, property: KProperty<*>): Any? {
        // If the stored value is null, storage is read again on every call, and defaultValue is
        // returned each time.
        if(cachedValue == null || !cacheEnabled) {
            cachedValue = SharedPreferencesHelper.getObject(CommonApplication.getContext(), PreferenceKeys.keyFor(property, suffix, prefName), clzz)
        }
        return cachedValue ?: defaultValue
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Any?) {
        // The cache is updated before saving, so later reads return this value without going to
        // storage.
        cachedValue = value
        SharedPreferencesHelper.saveObject(CommonApplication.getContext(), PreferenceKeys.keyFor(property, suffix, prefName), value)
    }
}
