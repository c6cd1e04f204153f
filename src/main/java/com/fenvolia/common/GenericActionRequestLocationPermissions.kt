/*
 * Runs a location permission request in a blank activity, passing an empty first argument and the
 * caller's full sentence.
 */
package com.fenvolia.common

import android.content.Context

import com.fenvolia.common.genericactions.GenericAction
import com.fenvolia.reactive.ActivityBlankRx
import com.fenvolia.reactive.ReactiveRunner

class GenericActionRequestLocationPermissions(private val fullSentence: String): GenericAction() {
    override fun execute(context: Context?) {
        ReactiveRunner.runWithBlankActivity<ActivityBlankRx> {
            it.requestLocationPermission("", fullSentence).run()
        }
    }
}
