/*
 * Pairs a Setting with its table so that its value can be read from or written back to the system
 * settings.
 */
package com.fenvolia.common

import androidx.annotation.Keep

@Keep
data class SettingWithType(val type: SettingType, val setting: Setting) {
    val id get() = "$type:${setting.name}"

    /**
     * A read that fails or finds nothing gives an empty string.
     */
    val valueFromSystem
        get() = tryOrNull { type.getter(this.setting.name) } ?: ""

    fun setInSystem() {
        // A null value is stored as an empty string rather than deleted, and the setter's result
        // is discarded.
        type.setter(this.setting.name, this.setting.value ?: "")
    }

    override fun toString() = "$type - ${setting.name}: ${setting.value}"
}
