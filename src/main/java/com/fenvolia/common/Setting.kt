package com.fenvolia.common

import android.content.Context
import android.net.Uri
import android.provider.Settings
import androidx.annotation.Keep
import java.lang.reflect.Modifier

@Keep
data class Setting(val name: String, val value: String?)

object SettingsProvider {
    /**
     * Every key of the type's table: the rows of content://settings/<table>, the settings class's
     * String constants and the type's manual keys, each with its current value, sorted by key.
     */
    @JvmStatic
    fun getSettings(context: Context, type: SettingType): List<SettingWithType> {
        val keys = sortedSetOf<String>()
        tryOrNull {
            context.contentResolver.query(Uri.parse("content://settings/${type.tableName}"), arrayOf(Settings.NameValueTable.NAME), null, null, null)
        }?.use { while (it.moveToNext()) it.getString(0)?.let(keys::add) }
        type.settingsClass.fields
            .filter { Modifier.isStatic(it.modifiers) && it.type == String::class.java && it.declaringClass == type.settingsClass }
            .mapNotNullTo(keys) { tryOrNull { it.get(null) as String } }
        keys.addAll(type.manualKeys())
        return keys.map { key -> SettingWithType(type, Setting(key, tryOrNull { type.getter(key) })) }
    }
}
