/*
 * Abstract BrowseForRx for choosing an app from a preference screen. It takes its title and
 * message from string resources and gets its AppInfo result from the app dialog in DialogRx. The
 * showHidden flag is passed to that dialog as the first of its arguments.
 */
package com.fenvolia.common.activity

import io.reactivex.Single

import android.preference.EditTextPreference

import com.fenvolia.common.AppInfo
import com.fenvolia.common.R
import com.fenvolia.common.tasker.PreferenceActivitySingle
import com.fenvolia.reactive.rx.util.DialogRx

abstract class BrowseForApp(context: PreferenceActivitySingle, requestCode: Int, preference: EditTextPreference, private val showHidden: Boolean) :
    BrowseForRx<AppInfo>(context, requestCode, preference) {
    override val title: String
        get() {
            return context.getString(R.string.app_browser_title)
        }

    override val message: String
        get() {
            return context.getString(R.string.app_browser_message)
        }

    override fun createResult(): Single<AppInfo> {
        // A new Single is built on each call, and showHidden is carried into the dialog arguments
        // unchanged.
        return DialogRx.app(context, DialogRx.AppDialogArgs(showHidden, true))
    }
}
