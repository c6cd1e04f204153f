package com.fenvolia.common.activity

import android.preference.EditTextPreference
import android.widget.EditText
import com.fenvolia.common.tasker.PreferenceActivitySingle

/**
 * Adds browsing to an EditTextPreference: clicking it opens its edit dialog and, when canBrowse,
 * starts subscribe(), whose result deliver writes into the dialog's text and the preference.
 */
abstract class BrowseFor(val context: PreferenceActivitySingle, val requestCode: Int, private val preference: EditTextPreference?) {
    init {
        preference?.let {
            it.dialogTitle = title
            it.dialogMessage = message
            summary?.let(it::setSummary)
            defaultValue?.let(it::setDefaultValue)
            it.setOnPreferenceClickListener {
                if (canBrowse()) subscribe()
                false
            }
        }
    }

    abstract val title: String
    open val message: String get() = helpText
    open val helpText: String get() = title
    open val summary: String? get() = null
    open val defaultValue: String? get() = null

    open fun canBrowse() = preference?.isEnabled ?: true

    abstract fun subscribe()

    fun editText(): EditText = preference!!.editText

    /**
     * On the main thread: puts value in the edit dialog's text and saves it to the preference when
     * its change listener agrees, then calls callback.
     */
    fun deliver(value: String, callback: (String) -> Unit) = context.runOnUiThread {
        editText().setText(value)
        preference?.let { if (it.onPreferenceChangeListener?.onPreferenceChange(it, value) != false) it.text = value }
        callback(value)
    }
}
