/*
 * Handles runtime permissions in two steps. The companion check posts one notification per
 * permission when the set is not fully granted. Tapping a notification runs this action for that
 * single permission inside a blank activity. The action either shows the system request dialog and
 * then calls markPermissionsRequested, or, when requiresAppSettings reports it for any permission,
 * opens the app details settings screen instead.
 */
package com.fenvolia.common

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

import androidx.core.app.NotificationCompat

import com.fenvolia.common.genericactions.GenericAction
import com.fenvolia.common8.NotificationInfo
import com.fenvolia.reactive.ActivityBlankRx
import com.fenvolia.reactive.ReactiveRunner

class GenericActionRequestPermissions( vararg val permissions: String) : GenericAction() {
    override fun execute(context: Context) {
        ReactiveRunner.runWithBlankActivity<ActivityBlankRx> { activityBlankRx ->
            val openSettings = permissions.any {
                activityBlankRx.requiresAppSettings(it)
            }
            if (openSettings) {
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.data = Uri.fromParts("package", activityBlankRx.packageName, null)
                activityBlankRx.startActivity(intent)
            } else {
                // Request code 123 is fixed.
                activityBlankRx.requestPermissions(permissions, 123)
                markPermissionsRequested(*permissions)
            }
        }
    }

    companion object {
        @JvmStatic
        fun checkPermissionNotifyIfNot(vararg permissions: String): Boolean = checkPermissionNotifyIfNot(permissions)
        private fun notificationId(permission: String) = "GenericActionRequestPermissions$permission"

        @JvmStatic
        fun checkPermissionNotifyIfNot(permissions: Array<out String>, customText: ((String) -> String?)? = null): Boolean {
            // The early return needs the whole set to be held. Past this point every listed
            // permission gets a notification, including any already granted.
            if(Util.hasPermissions(getAppContext(), *permissions)) return true
            permissions.forEach {
                val permissionFriendlyName = it.withoutPrefix("android.permission.").toReadableName()
                // customText receives the app name, not the permission. A null result falls back to the
                // default text.
                val notificationText = customText?.invoke(getAppName(getAppContext())) ?: "Please click here. ${getAppName(getAppContext())} needs the $permissionFriendlyName permission."
                // Each notification id carries the full permission string. For example,
                // android.permission.CAMERA gives
                // GenericActionRequestPermissionsandroid.permission.CAMERA, so each permission
                // keeps its own notification.
                NotificationInfo(getAppContext()).setId(notificationId(it))
                        .setTitle("Need $permissionFriendlyName permission")
                        .setText(notificationText)
                        .setAction(GenericActionRequestPermissions(it))
                        .setChannelId("Permissions Needed")
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setStatusBarIcon(NotificationIcons.permissionNeeded)
                        .setDefaultSound()
                        .setVibrationPattern("0,1000,0,2000")
                        .setDismissOnTouch(true)
                        .notifyAutomaticType()
            }
            return false
        }
    }
}
