/*
 * Finds a class's declared fields by name. It does so by calling Class.getDeclaredFields
 * reflectively through a Method handle that is looked up once and then cached. A matching field is
 * made accessible before it is returned, and a missing field raises a ReflectionException.
 */
package com.fenvolia.common

import java.lang.reflect.Field
import java.lang.reflect.Method

private val lazyGetDeclaredMethods by lazy {
    Class::class.java.declaredMethods.firstOrNull { it.name == "getDeclaredMethods" } as Method
}
/**
 * This is resolved on first access, and the cast throws if Class declares no method named
 * getDeclaredFields.
 */
private val lazyGetDeclaredFields by lazy {
    Class::class.java.declaredMethods.firstOrNull { it.name == "getDeclaredFields" } as Method
}

private val getDeclaredFieldsMethod get(): Method{
    return lazyGetDeclaredFields

}
fun Class<*>.getDeclaredFieldsUnchecked(): Array<Field> {
    return getDeclaredFieldsMethod.invoke(this) as Array<Field>
}

fun Class<*>.getDeclaredFieldByName(name: String, errorMessage: String? = null, useUncheckedFields: Boolean = true): Field {
    // When useUncheckedFields is true, the fields come from the reflective getDeclaredFields call;
    // otherwise the ordinary declaredFields property is read.
    val field = (if (useUncheckedFields) this.getDeclaredFieldsUnchecked() else this.declaredFields).firstOrNull {
        it.name == name
    } ?: throw ReflectionException(errorMessage ?: "${this.name}:$name")

    // This lets callers read private fields such as mPath.
    field.isAccessible = true
    return field
}
