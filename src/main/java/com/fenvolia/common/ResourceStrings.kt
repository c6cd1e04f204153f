/*
 * Names a string resource id; getResourceString reads one through appContext.
 */
package com.fenvolia.common

object ResourceStrings {
    val pickFolderExplanation = R.string.pick_folder_explanation
}

fun getResourceString(id: Int): String = stringFromResource(id)
