/*
 * Turns any object into a JSON string through jsonSerializer; serialize only forwards to
 * serializeValue.
 */
package com.fenvolia.common

fun Any.serialize(): String {
    return serializeValue()
}

fun Any.serializeValue(): String {
    return jsonSerializer().toJson(this)
}
