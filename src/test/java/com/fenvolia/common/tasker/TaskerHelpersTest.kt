/*
 * Covers the plug-in helpers: turning objects annotated with TaskerVariable into output variables
 * and variable descriptions, input options, a value delegate backed by the plug-in bundle, and
 * filling a multi-select list preference. The last test follows the overlay permission from its
 * notification, through GenericActionActivity, to the overlay settings screen. It then follows the
 * in-app ask and checks that a cancelled result shows a warning only while the permission is still
 * missing.
 */
package com.fenvolia.common.tasker

import android.app.Activity
import android.app.AlertDialog
import android.app.NotificationManager
import android.content.DialogInterface
import android.os.Looper
import android.preference.MultiSelectListPreference
import android.provider.Settings
import com.fenvolia.common.genericactions.GenericActionActivity
import com.fenvolia.common.R
import com.fenvolia.common.appContext
import com.fenvolia.common.tasker.dynamic.TaskerInputOption
import com.fenvolia.common.tasker.dynamic.addTaskerVars
import com.fenvolia.common.tasker.dynamic.toOptions
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class TaskerHelpersTest {
    /**
     * Sample source of variables. Its getter annotations set labels, an explicit name, an array
     * flag and an API cap, and the conversions below act on them.
     */
    class Person {
        @get:TaskerVariable(Label = "Name", Name = "name")
        val name = "Ada"
        @get:TaskerVariable(Label = "Numbers", Multiple = true)
        val numbers = arrayOf("1", null, "3")
        @get:TaskerVariable(Label = "Old", MaxApi = 19)
        val old = "x"
        @get:TaskerVariable(Label = "Age")
        val age: String? = null
    }

    class Plugin : IntentTaskerPlugin(appContext()) {
        var next by intentTaskerPluginValueString(R.string.example_next)
        override fun addKeysToList() {}
        override fun setExtraStringBlurb() {}
    }

    @Test
    fun dynamicOutputVariablesAndOptions() {
        // Names get the "ac" prefix. Array items are numbered from 1 and the null item is skipped,
        // so "acnumbers2" is missing. The null age is left out, and so is old, since its MaxApi is
        // 19 and the test runs on a higher API.
        assertEquals(mapOf("acname" to "Ada", "acnumbers1" to "1", "acnumbers3" to "3"), hashMapOf<String, String>().addTaskerVars("ac", Person()))
        // A map is passed through as it is, without the prefix.
        assertEquals(mapOf("x" to "y"), hashMapOf<String, String>().addTaskerVars("ac", hashMapOf("x" to "y")))
        // The list form excludes "name" and the API-capped field, prefixes labels with "My " and
        // adds "()" to names. The expected order puts age before numbers, although numbers is
        // declared first.
        assertEquals(listOf("acage() My Age", "acnumbers() My Numbers"),
            arrayListOf<TaskerVariableClass>().addTaskerVars<Person>("ac", true, arrayListOf("name"), "My ").map { it.name + " " + it.label })
        val options = listOf(TaskerInputOption("a", "Apple"), TaskerInputOption("b", R.string.example_next, true))
        // Each option becomes value:label, and a label given as a string resource is resolved to
        // its text.
        assertArrayEquals(arrayOf("a:Apple", "b:Next"), options.toOptions())
        // Only the option built with true gives a default value string, and that string is its
        // value.
        assertEquals(listOf(null, "b"), options.map { it.toDefaultValueString() })
    }

    @Test
    fun pluginValueAndListPreferenceValues() {
        val plugin = Plugin()
        plugin.next = "v"
        // The delegate stores the value in the plug-in's bundle, keyed by the text of
        // R.string.example_next, and reads it back from there.
        assertEquals("v", plugin.taskerBundle.getString("Next"))
        assertEquals("v", plugin.next)
        val pref = MultiSelectListPreference(appContext())
        // The mapper runs once per item. Entries come from its labels and entryValues from its
        // values, in item order.
        setListPreferenceValues(pref, arrayOf(1, 2)) { ListPreferenceValue("n$it", "$it") }
        assertArrayEquals(arrayOf<CharSequence>("n1", "n2"), pref.entries)
        assertArrayEquals(arrayOf<CharSequence>("1", "2"), pref.entryValues)
    }

    /**
     * Polls up to 1000 times with a 10 ms sleep, about ten seconds, idling the main looper before
     * each try.
     */
    private fun <T> waitFor(get: () -> T?): T {
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idle()
            get()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun overlayPermissionNoticeAndAskOpenTheOverlaySettings() {
        val app = RuntimeEnvironment.getApplication()
        // While overlays cannot be drawn, the check returns false and posts a notification.
        assertFalse(notifyMissingAndroid10OverlayPermission(app))
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Android 10 Overlay Permission", shadowOf(notification).contentTitle)
        notification.contentIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        // The tap starts GenericActionActivity, which is built here so it can go on to start the
        // overlay settings screen.
        Robolectric.buildActivity(GenericActionActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, waitFor { shadowOf(app).nextStartedActivity }.action)

        // Cleared so that only the activity's own settings request remains to be found.
        shadowOf(app).clearNextStartedActivities()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.askForOverlayPermissionBecauseOfAndroid10KtAndSubscribe()
        waitFor { (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog?)?.takeIf { it.isShowing } }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val asked = waitFor { shadowOf(activity).nextStartedActivityForResult }
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.action)
        // Noted so the wait below only accepts a dialog shown after the result is handled.
        val okDialog = ShadowAlertDialog.getLatestAlertDialog()
        // A cancelled result while the permission is still missing shows a dialog titled Warning.
        activity.handleOverlayPermissionResult(asked.requestCode, Activity.RESULT_CANCELED, null)
        val warning = waitFor { (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog?)?.takeIf { it != okDialog } }
        assertEquals("Warning", shadowOf(warning).title)
        // Granted on the settings screen, which still reports a cancelled result: no warning.
        ShadowSettings.setCanDrawOverlays(true)
        activity.handleOverlayPermissionResult(asked.requestCode, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idle()
        // The latest dialog is still the first warning, so the second result showed no new one.
        assertEquals(warning, ShadowAlertDialog.getLatestAlertDialog())
    }
}
