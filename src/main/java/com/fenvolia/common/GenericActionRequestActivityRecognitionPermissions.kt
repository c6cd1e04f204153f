/*
 * Requests activity recognition permission from inside a blank activity, handing the helper a
 * phrase that says what the permission is for.
 */
package com.fenvolia.common

import android.content.Context

import androidx.annotation.Keep

import com.fenvolia.common.genericactions.GenericAction
import com.fenvolia.reactive.ActivityBlankRx
import com.fenvolia.reactive.ReactiveRunner

@Keep
class GenericActionRequestActivityRecognitionPermissions : GenericAction() {
    override fun execute(context: Context?) {
        ReactiveRunner.runWithBlankActivity<ActivityBlankRx> {
            requestActivityRecognitionPermission(it, "use the Activity Monitor").run()
        }
    }
}
