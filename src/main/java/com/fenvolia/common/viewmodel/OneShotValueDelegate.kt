package com.fenvolia.common.viewmodel

import kotlin.reflect.KProperty

/**
 * Reading the property a second time without a set in between gives null.
 */
class OneShotValueDelegate {
    private var value: Any? = null

    // Hands out the stored value once and clears it
    operator fun getValue(thisRef: Any?, property: KProperty<*>): Any? {
        return value.also { value = null }
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, newValue: Any? ) {
        value = newValue
    }

}
