/*
 * Exposes two drawable resource ids as named values for notification icons.
 */
package com.fenvolia.common

object NotificationIcons {
    val fileAccess = R.drawable.notification_file_access
    val permissionNeeded = R.drawable.notification_permission_needed
}
