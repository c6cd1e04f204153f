/*
 * When executed, signs out of Google with sign-in arguments built from ApiTrial, through
 * ActivityRx.runWithActivity, and blocks until sign-out finishes; the context argument is unused.
 */
package com.fenvolia.trial

import android.content.Context
import androidx.annotation.Keep
import com.fenvolia.common.genericactions.GenericAction
import com.fenvolia.reactive.ActivityRx
import com.fenvolia.retrofit.auth.google.startactivityforresult.ArgsGoogleAuth
import com.fenvolia.retrofit.auth.google.startactivityforresult.RxGoogleAuth

@Keep
class ActionDeniedTrial : GenericAction() {
    override fun execute(context: Context?) {
        ActivityRx.runWithActivity { RxGoogleAuth(it).signOut(ArgsGoogleAuth.getFromAPI(ApiTrial::class.java)).blockingGet() }
    }
}
