/*
 * Backs a property with one LazyValue wrapping valueFunc, returned on every read.
 */
package com.fenvolia.common

import kotlin.reflect.KProperty

class LazyDelegate<T>(private val valueFunc: () -> T?) {

    private var lazyValue = LazyValue(valueFunc)
    operator fun getValue(thisRef: Any?, property: KProperty<*>): LazyValue<T> = lazyValue

}
