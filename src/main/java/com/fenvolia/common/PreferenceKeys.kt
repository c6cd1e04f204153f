/*
 * Builds preference keys. A non-null prefName is used as is; otherwise the key is the property
 * name followed by suffix, so "volume" with "_2" gives "volume_2".
 */
package com.fenvolia.common

import kotlin.reflect.KProperty

abstract class PreferenceKeys {
    companion object {
        fun keyFor(property: KProperty<*>, suffix: String, prefName: String?): String {
            return buildKey(property.name, suffix, prefName)
        }

        fun buildKey(name: String, suffix: String, prefName: String?): String {
            return prefName ?: "$name$suffix"
        }
    }
}
