package com.fenvolia.common.viewmodel

import F3.j_2

/**
 * Reading the property a second time without a set in between gives null.
 */
class OneShotValueDelegate {
    private var value: Any? = null

    // Hands out the stored value once and clears it
    operator fun getValue(thisRef: Any?, property: j_2<*>): Any? {
        return value.also { value = null }
    }

    operator fun setValue(thisRef: Any?, property: j_2<*>, newValue: Any? ) {
        value = newValue
    }

}
