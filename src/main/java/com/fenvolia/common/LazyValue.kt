package com.fenvolia.common

class LazyValue(private val getter: () -> Any?) {
    private var cached = false
    private var value: Any? = null
    private fun fetchValue(): Any? {
        // The getter runs on every call until cached is set, and again whenever it returned null.
        if(!cached || value == null)
            value = getter()
        return value
    }

    fun get() = fetchValue()!!

    fun setCached(boolean: Boolean) {
        cached = boolean
    }
}
