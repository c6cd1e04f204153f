/*
 * Drives the permission and file-access notifications end to end under Robolectric. Each test runs
 * a check that posts a notification, taps it through its content intent, builds whichever
 * activities that starts, and then answers the dialogs or permission prompts those activities
 * show. The actions finish on the main looper, so every step goes through waitFor, which idles the
 * looper and polls until a value appears. All tests share the application's notification manager
 * and started-activity queue, so the queue is cleared between stages to keep nextStarted from
 * returning an old intent.
 */
package com.fenvolia.common

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Notification
import android.app.NotificationManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.DocumentsContract
import android.provider.Settings
import com.fenvolia.common.genericactions.GenericActionActivity
import com.fenvolia.file.IFileWrapper.FileAccessMode
import com.fenvolia.file.IFileWrapper.FileAccessType
import com.fenvolia.reactive.ActivityBlankRx
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class NotificationActionsTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls up to 500 times, idling the main looper before each try and sleeping 10 ms after a
     * miss. Work posted back to the main thread from another thread therefore has about five
     * seconds to show up. It returns the first non-null result, or fails the test with "timed
     * out".
     */
    private fun <T> waitFor(get: () -> T?): T {
        repeat(500) {
            idle()
            get()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /**
     * single() throws when there is no notification or more than one, so each check must leave
     * exactly one posted notification.
     */
    private fun notification(): Notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()

    private fun nextStarted() = waitFor { shadowOf(app).nextStartedActivity }

    /** Taps the notification as the user would, and gives the blank activity its action runs with. */
    private fun tap(): ActivityBlankRx {
        notification().contentIntent.send()
        idle()
        var started = nextStarted()
        // A tap may land on GenericActionActivity first, which then starts the blank activity. It
        // is built so it can start that next activity, and the second intent is used instead.
        // Without this step the blank activity would be built from the wrong intent.
        if (started.component?.className == GenericActionActivity::class.java.name) {
            Robolectric.buildActivity(GenericActionActivity::class.java, started).setup()
            started = nextStarted()
        }
        // The returned activity is the one whose permission requests, started activities and
        // finishing state the tests inspect.
        return Robolectric.buildActivity(ActivityBlankRx::class.java, started).setup().get()
    }

    /**
     * takeIf turns false into null, so waitFor keeps polling until the activity calls finish.
     */
    private fun waitFinished(activity: Activity) = waitFor { true.takeIf { activity.isFinishing } }

    /**
     * Only a dialog that is still showing counts, so a dismissed earlier dialog is not taken for
     * the next one.
     */
    private fun dialog() = waitFor { (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog?)?.takeIf { it.isShowing } }

    private fun clickOk() = dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    @Test
    fun permissionNotificationAsksOnTapThenSendsToSettingsOnceDenied() {
        // With the permission not granted, the check returns false and posts a notification whose
        // title and text name the permission.
        assertFalse(GenericActionRequestPermissions.checkPermissionNotifyIfNot(Manifest.permission.CAMERA))
        val shadow = shadowOf(notification())
        assertEquals("Need Camera permission", shadow.contentTitle)
        assertEquals("Please click here. AutoContacts needs the Camera permission.", shadow.contentText)

        val first = tap()
        waitFinished(first)
        assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(first).lastRequestedPermission.requestedPermissions.toList())
        // Empties the started-activity queue so the second tap's nextStarted does not pick up an
        // intent left from the first round.
        shadowOf(first).clearNextStartedActivities()

        // Asked before and still denied without a rationale: only the app's settings can grant it.
        GenericActionRequestPermissions.checkPermissionNotifyIfNot(Manifest.permission.CAMERA)
        val second = tap()
        waitFinished(second)
        // On the second round the blank activity does not prompt again. It starts the app-details
        // settings screen and then finishes.
        val settings = shadowOf(second).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:com.fenvolia.autocontacts", settings.dataString)

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // After the grant, the same check reports true.
        assertTrue(GenericActionRequestPermissions.checkPermissionNotifyIfNot(Manifest.permission.CAMERA))
    }

    @Test
    fun locationRequestExplainsThenWaitsForTheAnswer() {
        // execute(null) starts the blank activity directly, with no notification, so the activity
        // is built straight from the queued intent.
        GenericActionRequestLocationPermissions("Share your location with Tasker?").execute(null)
        val activity = Robolectric.buildActivity(ActivityBlankRx::class.java, nextStarted()).setup().get()
        assertEquals("Share your location with Tasker?", shadowOf(dialog()).message)
        // The explanation dialog comes first, and the permission request is only made after OK is
        // pressed.
        clickOk()
        val request = waitFor { shadowOf(activity).lastRequestedPermission }
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), request.requestedPermissions.toList())
        // The activity stays open while the request is pending, because it waits for the answer
        // instead of finishing right after asking.
        assertFalse(activity.isFinishing)
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        // Robolectric does not deliver the answer by itself, so the test calls
        // onRequestPermissionsResult with both results set to 0, which is PERMISSION_GRANTED. That
        // lets the activity finish.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(0, 0))
        waitFinished(activity)
    }

    /**
     * Minimal documents provider. Every query returns one row holding the document ID taken from
     * the queried URI, and getType, insert, delete and update do nothing.
     */
    class Documents : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
            MatrixCursor(arrayOf(DocumentsContract.Document.COLUMN_DOCUMENT_ID)).apply { addRow(arrayOf(DocumentsContract.getDocumentId(uri))) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun fileAccessIsNotifiedUntilThePickedFolderIsGranted() {
        Robolectric.setupContentProvider(Documents::class.java, "test.documents")
        val tree = DocumentsContract.buildTreeDocumentUri("test.documents", "primary:Pictures")
        // The document URI is built under the tree URI, so a grant persisted on the tree covers
        // this file.
        val path = DocumentsContract.buildDocumentUriUsingTree(tree, "primary:Pictures/a.png").toString()

        assertFalse(GenericActionRequestFileAccess.checkPermissionNotifyIfNot(app, path, FileAccessMode.Read, FileAccessType.File))
        assertEquals("Can't Access File", shadowOf(notification()).contentTitle)

        // The tap explains, then opens the folder picker; the picked folder's grant is kept.
        val explaining = tap()
        // Two confirmation dialogs come before the picker. Each clickOk waits for the dialog
        // showing at that moment.
        clickOk()
        clickOk()
        val pickerIntent = nextStarted()
        // Cleared so that only the picker's own request remains to be found through
        // nextStartedActivityForResult.
        shadowOf(app).clearNextStartedActivities()
        val picker = Robolectric.buildActivity(ActivityBlankRx::class.java, pickerIntent).setup().get()
        val request = waitFor { shadowOf(picker).nextStartedActivityForResult }
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.intent.action)
        // Answers the picker with the tree URI, as if the user chose that folder.
        shadowOf(picker).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(tree))
        waitFinished(explaining)

        // Only the tree grant is persisted, and both the read check and the write check that
        // follow pass with it.
        assertEquals(listOf(tree), app.contentResolver.persistedUriPermissions.map { it.uri })
        assertTrue(GenericActionRequestFileAccess.checkPermissionNotifyIfNot(app, path, FileAccessMode.Read, FileAccessType.File))
        assertTrue(GenericActionRequestFileAccess.checkPermissionNotifyIfNot(app, path, FileAccessMode.Write, FileAccessType.File))
    }
}
