package com.fenvolia.trial.activity

import android.content.Context
import android.os.Bundle
import android.preference.PreferenceActivity
import android.preference.PreferenceScreen
import com.fenvolia.common.string
import com.fenvolia.trial.R

/**
 * The app's settings screen, loaded from the app's R.xml.preferences.
 */
abstract class ActivityMainWithTrial : PreferenceActivity() {
    val context: Context get() = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(R.xml.preferences)
    }

    /**
     * Removes the entry that buys the unlock app on Play.
     */
    protected fun removeBuyPref(screen: PreferenceScreen) {
        screen.findPreference(string(R.string.key_buy))?.let { screen.removePreference(it) }
    }
}
