package com.fenvolia.common

/**
 * The app picker's answer: iconPath is an android.resource uri of the picked app's icon.
 */
class AppInfo(val iconPath: String)
