/*
 * Asks for the all-files-access permission. The companion check returns true when access is
 * already held. Otherwise it posts a notification whose tap action is this class, and executing it
 * opens the system settings page for this package.
 */
package com.fenvolia.common

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

import androidx.core.app.NotificationCompat

import com.fenvolia.common.genericactions.GenericAction
import com.fenvolia.common8.ApiLevels
import com.fenvolia.common8.NotificationInfo

class GenericActionRequestManageAllFilesAccess : GenericAction() {
    override fun execute(context: Context) {
        // The settings action only exists from API 30, so on older devices execute does nothing.
        if (ApiLevels.isBelow(30)) return
        val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:${context.packageName}"))
        // The context passed in need not be an Activity, so starting the settings screen needs a
        // new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    companion object {
        @JvmStatic
        fun checkPermissionNotifyIfNot(notificationText: String): Boolean {
            if(hasManageAllFilesAccess()) return true
            NotificationInfo(getAppContext())
                    .setTitle("Manage All Files")
                    .setText(notificationText)
                    .setId("manageallfilespermission")
                    .setChannelId("manageallfilespermission")
                    .setChannelName("Manage All Files Permission")
                    .setStatusBarIcon(NotificationIcons.fileAccess)
                    .setIconResource(NotificationIcons.fileAccess)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setVibrationPattern("0,200,100,200")
                    .setDismissOnTouch(true)
                    .setActionActivity(GenericActionRequestManageAllFilesAccess())
                    .notifyAutomaticType()
            return false
        }
    }
}
