package com.fenvolia.trial

import android.accounts.Account
import android.accounts.AccountManager
import android.os.Looper
import com.fenvolia.common.SharedPreferencesHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.LicenceServers

@RunWith(RobolectricTestRunner::class)
class UtilTrialTest {
    private val app = RuntimeEnvironment.getApplication()
    private val servers = LicenceServers()

    @After
    fun tearDown() = servers.stop()

    @Test
    fun trialDateAndStartAreRefusedByTheServer() {
        SharedPreferencesHelper.saveString(app, ConstantsCommonTrial.PREF_TRIAL_SERVER, servers.url())
        // No account signed in yet: no trial, and nothing is asked of the server.
        assertFalse(UtilTrial.hasFinishedTrial())

        val account = Account("user@example.com", "com.google")
        shadowOf(AccountManager.get(app)).addAccount(account)
        AccountManager.get(app).setAuthToken(account, "oauth2:email", "token-1")
        UtilTrial.setSavedAccountName(account.name)

        assertEquals(0L, UtilTrial.getTrialDate())
        assertEquals(0L, UtilTrial.startTrial(null))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Error starting trial: no trial can be started for com.fenvolia.autocontacts", ShadowToast.getTextOfLatestToast())
        assertNull(UtilTrial.getTrialDateCache())
        assertFalse(UtilTrial.isInTrialPeriod())
        assertTrue(UtilTrial.hasStartedTrial())
    }
}
