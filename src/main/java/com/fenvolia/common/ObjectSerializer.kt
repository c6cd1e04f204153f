package com.fenvolia.common

/**
 * Gives the same output as serializeValue, which uses jsonSerializer().
 */
fun Any.serialize(): String {
    return serializeValue()
}

fun Any.serializeValue(): String {
    val json = jsonSerializer().toJson(this)
    return json
}
