package com.fenvolia.common

/**
 * An installed app as the app picker returns it; iconPath is an android.resource uri of its icon.
 */
data class AppInfo(val packageName: String, val name: String, val iconPath: String)
