/*
 * Drives the main settings screen under Robolectric against a LicenceServers instance. Before each
 * test, its URL is saved as the direct purchase server, the phone-state permission is granted and
 * the Android id is fixed. Tests set BuildFlags.direct to choose between the screen with key_buy
 * and the one with the licence key preferences, then push the insert and release flows through
 * their dialogs. Work that finishes off the main thread is awaited with waitFor, and tearDown
 * stops the server and restores the flag and the date format.
 */
package com.fenvolia.autocontacts.activity

import android.Manifest
import android.app.AlertDialog
import android.app.NotificationManager
import android.app.ProgressDialog
import android.content.DialogInterface
import android.os.Environment
import android.os.Looper
import android.preference.EditTextPreference
import android.provider.Settings
import cancellation.CancelledException
import com.fenvolia.autocontacts.R
import com.fenvolia.autocontacts.util.AutoContacts
import com.fenvolia.autocontacts.util.UtilAutoContacts
import com.fenvolia.common.SharedPreferencesHelper
import com.fenvolia.reactive.ActivityBlankRx
import com.fenvolia.retrofit.direct.PREF_DIRECT_PURCHASE_SERVER
import config.BuildFlags
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import standin.LicenceServers
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ActivityMainTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A new server per test, made in setUp and stopped in tearDown.
     */
    private lateinit var servers: LicenceServers

    @Before
    fun setUp() {
        servers = LicenceServers()
        SharedPreferencesHelper.saveString(app, PREF_DIRECT_PURCHASE_SERVER, servers.url())
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        // This id comes back in the refusal toast checked by aTypedKeyIsSentAndTheRefusalClearsIt.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-42")
    }

    @After
    fun tearDown() {
        servers.stop()
        // The flag is shared state, so leaving it true would change the screen in the following
        // tests.
        BuildFlags.direct = false
        UtilAutoContacts.resetFormat()
    }

    /**
     * Polls for up to 30 seconds of real time, idling the main looper and sleeping 20 ms between
     * checks so callbacks posted from background threads get to run. It fails with "timed out"
     * once the deadline passes.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun start() = Robolectric.buildActivity(ActivityMain::class.java).setup().get()

    private fun ActivityMain.pref(key: Int) = findPreference(getString(key))

    @Test
    fun startsWithSettingsAndAPlayBuildDropsTheDirectPurchaseCategory() {
        assertTrue(app is AutoContacts)
        assertEquals(ActivityMain::class.java.name, app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component!!.className)
        val activity = start()
        assertEquals("AutoContacts", activity.actionBar!!.title)
        assertNotNull(activity.pref(R.string.key_logmatches))
        assertNotNull(activity.pref(R.string.key_buy))
        // With the flag off, the direct purchase category and its key entry are absent.
        assertNull(activity.pref(R.string.directversioncategory))
        assertNull(activity.pref(R.string.setings_direct_purchase_insert_key))

        // Not signed in for the trial: the privacy-policy notification asks for it.
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // The notification is polled for rather than checked at once, since it appears only after
        // asynchronous work.
        waitFor { notifications.allNotifications.isNotEmpty() }

        val dateFormat = activity.findPreference("dateFormat") as EditTextPreference
        // Calls the change listener as an edit would; the saved format is then what
        // UtilAutoContacts returns.
        dateFormat.onPreferenceChangeListener.onPreferenceChange(dateFormat, "dd.MM.yyyy")
        assertEquals("dd.MM.yyyy", UtilAutoContacts.getDateFormat(activity))
    }

    @Test
    fun aTypedKeyIsSentAndTheRefusalClearsIt() {
        BuildFlags.direct = true
        val activity = start()
        assertNull(activity.pref(R.string.key_buy))
        val insert = activity.pref(R.string.setings_direct_purchase_insert_key) as EditTextPreference
        val release = activity.pref(R.string.setings_direct_purchase_release_key)
        assertTrue(insert.isEnabled)

        // A DialogPreference keeps the text only when it is dismissed after a positive click, so
        // the click and the dismiss are both made, in this order.
        insert.editText.setText("KEY-1")
        insert.onClick(null, DialogInterface.BUTTON_POSITIVE)
        insert.onDismiss(null)
        shadowOf(Looper.getMainLooper()).idle()
        val progress = ShadowDialog.getShownDialogs().filterIsInstance<ProgressDialog>().last()
        assertEquals("Checking license...", shadowOf(progress).message)

        waitFor { !progress.isShowing && ShadowToast.getTextOfLatestToast() != null }
        // One more idle runs whatever was posted together with the toast before the state is
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        val toast = ShadowToast.getTextOfLatestToast()
        assertTrue(toast, toast.contains("this device's id: device-42") && toast.contains("key KEY-1 is not a valid license"))
        // After the refusal, the stored key is empty, insert stays enabled, release stays disabled
        // and the app is still lite.
        assertTrue(SharedPreferencesHelper.getString2(app, activity.getString(R.string.setings_direct_purchase_insert_key)).isNullOrEmpty())
        assertTrue(insert.isEnabled)
        assertFalse(release.isEnabled)
        assertTrue(UtilAutoContacts.isLite(app))
    }

    @Test
    fun releaseWithNoKeySaysSoAndSendsNothing() {
        BuildFlags.direct = true
        val activity = start()
        val release = activity.pref(R.string.setings_direct_purchase_release_key)
        release.onPreferenceClickListener.onPreferenceClick(release)
        shadowOf(Looper.getMainLooper()).idle()
        val progress = ShadowDialog.getShownDialogs().filterIsInstance<ProgressDialog>().last()
        assertEquals("Releasing license...", shadowOf(progress).message)

        // The release ends at an alert saying no key is set, and no toast is shown.
        waitFor { !progress.isShowing }
        val message = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertTrue(message.isShowing)
        assertEquals("You didn't set a key yet", shadowOf(message).message)
        assertNull(ShadowToast.getTextOfLatestToast())
    }
    /** Clicks "Insert license key", answers yes to reading it from a file and gives the file picker. */
    private fun ActivityMain.filePicker(): AlertDialog {
        preferenceScreen.onItemClick(null, null, 1, 0)
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message } == "Want to read the license from a file?" }
        val ask = ShadowAlertDialog.getLatestAlertDialog()
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Robolectric records the started activity without launching it, so ActivityBlankRx is
        // built from that intent. The picker is then the first dialog that is not the earlier
        // question, compared by identity.
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        Robolectric.buildActivity(ActivityBlankRx::class.java, shadowOf(app).nextStartedActivity).setup()
        waitFor { ShadowAlertDialog.getLatestAlertDialog() !== ask }
        return ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
    }

    @Test
    fun aKeyReadFromAFileGoesTheSameWay() {
        BuildFlags.direct = true
        // Reading the key file needs the storage permission; key.txt in the external storage root
        // holds the key.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        File(Environment.getExternalStorageDirectory().apply { mkdirs() }, "key.txt").writeText("KEY-2")
        val activity = start()
        // Backing out of the picker is a cancel, which shows no error.
        activity.filePicker().cancel()
        // The cancel surfaces as a logged CancelledException, which the test waits for before
        // checking that no toast appeared.
        waitFor { ShadowLog.getLogs().any { it.throwable is CancelledException } }
        assertNull(ShadowToast.getTextOfLatestToast())
        val picker = shadowOf(activity.filePicker())
        picker.clickOnItem(picker.items.indexOf("key.txt"))
        waitFor { ShadowToast.getTextOfLatestToast()?.contains("key KEY-2 is not a valid license") == true }
    }
}
