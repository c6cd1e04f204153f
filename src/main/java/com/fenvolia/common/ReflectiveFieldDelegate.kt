/*
 * A property delegate that writes each assignment into a declared field of another object by name,
 * using reflection. The field is looked up the first time a value is written. When the target is
 * null or has no such field, every write does nothing.
 */
package com.fenvolia.common

import java.lang.reflect.Field
import kotlin.reflect.KProperty

class ReflectiveFieldDelegate(
    private val target: Any?,
    private val name: String) {
    private fun findField(): Field? {
        val owner = target ?: return null
        val field = owner.javaClass.getDeclaredFieldsUnchecked().firstOrNull {
            it.name == name
        } ?: return null
        field.isAccessible = true
        return field
    }
    /**
     * The lookup runs once and its result is kept, including null, so a missing field is never
     * searched for again.
     */
    private val field by lazy { findField()}
    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Any?) {
        target ?: return
        field?.set(target, value)
    }
}
