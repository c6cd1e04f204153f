/*
 * Holds a preference-backed flag, defaulting to true under "config_notify_action_errors", and an
 * overlay-permission check. When the permission is absent, the check posts a maximum-priority
 * notification that has sound and vibration and uses GenericActionShowOverlayPermission as its
 * action activity, then returns false.
 */
package com.fenvolia.common.tasker

import android.content.Context

import androidx.core.app.NotificationCompat

import com.fenvolia.common.BooleanPreference
import com.fenvolia.common.Util
import com.fenvolia.common.appName
import com.fenvolia.common8.NotificationInfo

var notifyTaskerActionErrors by BooleanPreference(defaultValue = true, prefName = "config_notify_action_errors")

// Returns true if the permission is already there, otherwise shows a notification and returns false
fun notifyMissingAndroid10OverlayPermission(context: Context): Boolean {
    if (Util.hasOverlayPermission()) return true
    NotificationInfo(context)
        .setId(overlayPermissionIdAndroid10)
        .setTitle("Android 10 Overlay Permission")
        .setText("Please click here. Starting in Android 10 ${context.appName()} needs permission to draw over other apps.")
        .setActionActivity(GenericActionShowOverlayPermission())
        .setChannelId("Overlay Permission Android 10")
        .setPriority(NotificationCompat.PRIORITY_MAX)
        .setDefaultSound()
        .setVibrationPattern("0,1000,0,2000")
        .notifyAutomaticType()
    return false
}

private const val overlayPermissionIdAndroid10 = "overlaypermissionsandroid10missing"
