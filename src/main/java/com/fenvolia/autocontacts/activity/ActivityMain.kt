package com.fenvolia.autocontacts.activity

import android.os.Bundle
import com.fenvolia.autocontacts.util.UtilAutoContacts
import com.fenvolia.trial.activity.ActivityMainWithTrialAndDirectPurchase
import com.fenvolia.trial.createNotificationIfNotAgreedToPrivacyPolicyTrial

/**
 * The launcher: the app's settings and its licence.
 */
class ActivityMain : ActivityMainWithTrialAndDirectPurchase() {
    override val isDirect: Boolean get() = UtilAutoContacts.isDirect()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cached date format is dropped so the new one applies at once.
        findPreference("dateFormat").setOnPreferenceChangeListener { _, value -> UtilAutoContacts.setDateFormat(this, value as String); true }
        if (!isDirect) createNotificationIfNotAgreedToPrivacyPolicyTrial()
    }
}
