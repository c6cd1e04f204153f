/*
 * Extension functions drive an overlay-permission flow for an Activity and prepare preference
 * screens. When Util.hasOverlayPermission() is false, an OK/Cancel dialog runs inside
 * rxFromCallable, and OK opens Util.getOverlayPermissionIntent() for a result while any other
 * answer shows a warning. The activity must forward its activity results to
 * handleOverlayPermissionResult, which checks again and warns if the permission is still missing.
 * getPermissionsToRequest builds the runtime permission list, and setListPreferenceValues fills a
 * MultiSelectListPreference from arbitrary inputs.
 */
package com.fenvolia.common.tasker

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.preference.MultiSelectListPreference

import com.fenvolia.common.Util
import com.fenvolia.common.appName
import com.fenvolia.common8.ApiLevels
import com.fenvolia.reactive.rx.util.DialogRx

import io.reactivex.Single

import rxextensions.rxFromCallable
import rxextensions.subscribeRx

fun Activity.askForOverlayPermissionBecauseOfAndroid10Kt() =
    if (Util.hasOverlayPermission()) Single.just(Unit)
    else rxFromCallable<Unit> {
        // blockingGet waits for the dialog answer on whatever thread the callable runs on, and
        // comparing with true sends a null answer to the warning branch.
        if (DialogRx.okCancel(
                this,
                "Android 10 Overlay Permission",
                "Starting on Android 10 some AutoApps (like ${appName()}) require the permission to draw over other apps so that they can be started in the background.\n\nPlease enable the permission on the screen that appears after you click on 'OK'."
            ).blockingGet() == true
         ) startActivityForResult(Util.getOverlayPermissionIntent(), overlayPermissionRequest) else showNotOkOverlayPermission()
    }

fun Activity.askForOverlayPermissionBecauseOfAndroid10KtAndSubscribe() {
    askForOverlayPermissionBecauseOfAndroid10Kt().subscribeRx()
}

fun PreferenceActivitySingle.getPermissionsToRequest(): Array<String> {
    val permissions = mutableListOf<String>()
    if (shouldRequestTaskerCommandsPermission()) {
        permissions.add("net.dinglisch.android.tasker.PERMISSION_SEND_COMMAND")
    }
    if (ApiLevels.isAtLeast(Build.VERSION_CODES.TIRAMISU)) {
        permissions.add(Manifest.permission.POST_NOTIFICATIONS)
    }
    // Order is the Tasker permission first, then notifications on API 33 and up, then whatever
    // addPermissionsToRequest appends.
    addPermissionsToRequest(permissions)
    return permissions.toTypedArray()
}

// Request code used when opening the overlay permission screen
private const val overlayPermissionRequest = 31
/**
 * Only the overlay request code is handled; the warning shows while the permission is still
 * missing, since the settings screen reports no result of its own.
 */
fun Activity.handleOverlayPermissionResult(requestCode: Int, resultCode: Int, intent: Intent?) {
    if (requestCode == overlayPermissionRequest) {
        if (!Util.hasOverlayPermission()) {
            showNotOkOverlayPermission()
        }
    }
}

private fun Activity.showNotOkOverlayPermission() = DialogRx.ok(this,
    "Warning",
    "${appName()} may not work correctly without this permission"
).subscribeRx()

fun <T> setListPreferenceValues(
    listPreference: MultiSelectListPreference?,
    inputs: Array<T>,
    getValuesFunc: (T) -> ListPreferenceValue
) {
    // A missing preference makes this a no-op.
    if (listPreference == null) return

    val listPreferenceValues = inputs.map(getValuesFunc)
    val entries = listPreferenceValues.map { it.name }.toTypedArray()
    val entryValues = listPreferenceValues.map { it.id }.toTypedArray()
    // Entries and values are index-aligned because both come from one list, so inputs [a, b] give
    // names [a.name, b.name] and ids [a.id, b.id].
    listPreference.setEntryValues(entryValues)
    listPreference.setEntries(entries)
}
