/*
 * Calls getter again unless cached is true and a non-null value is stored; value and get() throw
 * on null.
 */
package com.fenvolia.common

class LazyValue<T>(private val getter: () -> T?) {
    var cached = false
    private var cachedValue: T? = null
    private fun fetchValue(): T? {
        if(!cached || cachedValue == null)
            cachedValue = getter()
        return cachedValue
    }

    val value: T get() = fetchValue()!!

    fun get() = fetchValue()!!
}
