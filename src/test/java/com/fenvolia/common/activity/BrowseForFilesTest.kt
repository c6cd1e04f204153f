/*
 * Tests BrowseForFiles on a minimal preference screen with one file text preference, from the
 * click to the path written back. The pick helper walks the whole chain. The click opens the edit
 * dialog and then an instructions dialog, OK starts the blank host activity, that activity starts
 * the document picker for a result, and the test feeds the result back. The tests then check the
 * converted file path, several paths joined into one value, and a cancel that leaves the value
 * alone.
 */
package com.fenvolia.common.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.preference.EditTextPreference
import cancellation.CancelledException
import com.fenvolia.common.splitCommaWithTextSeparators
import com.fenvolia.common.tasker.IntentTaskerPlugin
import com.fenvolia.common.tasker.PreferenceActivitySingle
import com.fenvolia.reactive.ActivityBlankRx
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BrowseForFilesTest {
    /**
     * Smallest PreferenceActivitySingle that holds one EditTextPreference with key "file". The
     * plug-in intent adds no keys or blurb, because only the preference is under test.
     */
    class ScreenWithFilePreference : PreferenceActivitySingle() {
        lateinit var filePreference: EditTextPreference

        override fun createTaskerIntent() = object : IntentTaskerPlugin(this) {
            override fun addKeysToList() {}
            override fun setExtraStringBlurb() {}
        }

        @Suppress("DEPRECATION")
        override fun addPreferences() {
            filePreference = EditTextPreference(this).apply { key = "file" }
            preferenceScreen = preferenceManager.createPreferenceScreen(this).apply { addPreference(filePreference) }
        }
    }

    /**
     * Built fresh for each test, because JUnit creates a new instance of the test class for every
     * test method.
     */
    private val screen = Robolectric.buildActivity(ScreenWithFilePreference::class.java).setup().get()

    /**
     * Same polling as the other wait helpers, but with 1500 tries of 10 ms each, about 15 seconds,
     * for the longer picker chain.
     */
    private fun <T : Any> await(get: () -> T?): T {
        repeat(1500) {
            shadowOf(Looper.getMainLooper()).idle()
            get()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /**
     * Clicks the preference, confirms the instructions and answers the document picker; gives the
     * picker's intent.
     */
    private fun pick(resultCode: Int, data: Intent?, allowMultiple: Boolean = false): Intent {
        // Attaches the browse behaviour to the preference with request code 7. The test does not
        // keep the returned object.
        BrowseForFiles(screen, 7, screen.filePreference, allowMultiple)
        // Clicking the first item of the screen triggers the preference, as a user tap would.
        screen.preferenceScreen.onItemClick(null, null, 0, 0)
        // The edit dialog is noted so the wait below skips it and takes the instructions dialog
        // shown after it.
        val editDialog = ShadowAlertDialog.getLatestAlertDialog()
        await { (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).takeIf { it != editDialog } }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Only an intent for ActivityBlankRx counts, and any other queued intent is passed over.
        // The queue is then cleared so later waits see only new intents.
        val host = await { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.takeIf { it.component?.className == ActivityBlankRx::class.java.name } }
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        val blank = Robolectric.buildActivity(ActivityBlankRx::class.java, host).setup().get()
        val picker = await { shadowOf(blank).nextStartedActivityForResult }
        // Delivers the given result code and data to the blank activity as the picker's answer.
        shadowOf(blank).receiveResult(picker.intent, resultCode, data)
        return picker.intent
    }

    @Test
    fun aPickedDocumentLandsInThePreferenceAsAFilePath() {
        val picked = Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADownload%2Fcontacts.vcf")
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick(Activity.RESULT_OK, Intent().setData(picked)).action)

        @Suppress("DEPRECATION")
        val path = Environment.getExternalStorageDirectory().path + "/Download/contacts.vcf"
        // The primary volume maps to the external storage directory, so the document ID becomes an
        // absolute path. Both the stored text and the edit field show that path.
        assertEquals(path, await { screen.filePreference.text })
        assertEquals(path, screen.filePreference.editText.text.toString())
        // The picked URI's permission is persisted, and it is the only persisted grant.
        assertEquals(picked, RuntimeEnvironment.getApplication().contentResolver.persistedUriPermissions.single().uri)
    }

    @Test
    fun twoPickedFilesReadBackAsTwoItems() {
        val docs = "content://com.android.externalstorage.documents/document/primary%3ADownload%2F"
        val clip = ClipData.newRawUri(null, Uri.parse(docs + "a.txt")).apply { addItem(ClipData.Item(Uri.parse(docs + "b.txt"))) }
        pick(Activity.RESULT_OK, Intent().apply { clipData = clip }, allowMultiple = true)
        @Suppress("DEPRECATION")
        val dir = Environment.getExternalStorageDirectory().path + "/Download/"
        // With allowMultiple the picker answers through ClipData. The two paths are stored as one
        // value that splitCommaWithTextSeparators splits back in the same order.
        assertEquals(listOf(dir + "a.txt", dir + "b.txt"), await { screen.filePreference.text }.splitCommaWithTextSeparators())
    }

    @Test
    fun aCancelledPickLeavesThePreferenceAsItWas() {
        // A value set beforehand, so the test can see that the cancel leaves it unchanged.
        screen.filePreference.text = "/old.vcf"
        pick(Activity.RESULT_CANCELED, null)
        // Both the picker and the browse report the cancel, and neither tells the user.
        await { ShadowLog.getLogs().count { it.throwable is CancelledException }.takeIf { it == 2 } }
        assertEquals("/old.vcf", screen.filePreference.text)
        assertNull(ShadowToast.getLatestToast())
    }
}
