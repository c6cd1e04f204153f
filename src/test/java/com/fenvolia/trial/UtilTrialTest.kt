package com.fenvolia.trial

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import com.fenvolia.common.SharedPreferencesHelper
import com.fenvolia.common.genericactions.GenericActionActivity
import com.fenvolia.reactive.ActivityBlankRx
import com.fenvolia.retrofit.auth.google.startactivityforresult.RxGoogleAuth
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.LicenceServers

@RunWith(RobolectricTestRunner::class)
class UtilTrialTest {
    private val app = RuntimeEnvironment.getApplication()
    private val servers = LicenceServers()
    private val account = Account("user@example.com", "com.google")
    private val refused = "Error starting trial: no trial can be started for com.fenvolia.autocontacts"

    @Before
    fun setUp() {
        SharedPreferencesHelper.saveString(app, ConstantsCommonTrial.PREF_TRIAL_SERVER, servers.url())
        shadowOf(AccountManager.get(app)).addAccount(account)
        AccountManager.get(app).setAuthToken(account, "oauth2:email", "token-1")
    }

    @After
    fun tearDown() = servers.stop()

    /**
     * Polls until value gives non-null, idling the main looper on each pass so that work handed to
     * the main thread runs. Fails with "timed out" after 30 seconds.
     */
    private fun <T> waitFor(value: () -> T?): T {
        val end = System.currentTimeMillis() + 30_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    @Test
    fun trialDateAndStartAreRefusedByTheServer() {
        // No account signed in yet: no trial, and nothing is asked of the server.
        assertFalse(UtilTrial.hasFinishedTrial())

        UtilTrial.setSavedAccountName(account.name)
        assertEquals(0L, UtilTrial.getTrialDate())
        // A refused start returns 0, and its toast can be read only after the main looper has
        // idled.
        assertEquals(0L, UtilTrial.startTrial(null))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(refused, ShadowToast.getTextOfLatestToast())
        assertNull(UtilTrial.getTrialDateCache())
        assertFalse(UtilTrial.isInTrialPeriod())
        // The trial is expected to count as started even though the server refused it and no date
        // was cached.
        assertTrue(UtilTrial.hasStartedTrial())
    }

    @Test
    fun agreeingSignsInThenARefusedTrialSignsOut() {
        app.createNotificationIfNotAgreedToPrivacyPolicyTrial()
        val notification = waitFor { shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.firstOrNull() }
        Robolectric.buildActivity(GenericActionActivity::class.java, shadowOf(notification.contentIntent).savedIntent).setup()

        fun blankActivity(): ActivityBlankRx {
            // Takes the next started ActivityBlankRx intent and clears any others still queued, so
            // the second call sees only activities started after this one.
            val host = waitFor { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == ActivityBlankRx::class.java.name } }
            shadowOf(app).clearNextStartedActivities()
            return Robolectric.buildActivity(ActivityBlankRx::class.java, host).setup().get()
        }
        val signIn = blankActivity()
        val chooser = waitFor { shadowOf(signIn).nextStartedActivityForResult }
        // Answers the account chooser as it would answer on success: RESULT_OK with the account
        // name under KEY_ACCOUNT_NAME.
        shadowOf(signIn).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account.name))
        waitFor { RxGoogleAuth.getScopesAuthorizedUser(arrayOf("email")) }

        blankActivity()
        // takeIf turns the condition into a non-null value for waitFor. The wait ends once the
        // refused trial leaves no user authorized for the email scope.
        waitFor { true.takeIf { RxGoogleAuth.getScopesAuthorizedUser(arrayOf("email")) == null } }
        assertEquals(account.name, UtilTrial.getSavedAccountName())
        assertEquals(refused, ShadowToast.getTextOfLatestToast())
    }
}
