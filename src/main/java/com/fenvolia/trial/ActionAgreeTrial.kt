package com.fenvolia.trial

import android.content.Context
import androidx.annotation.Keep
import com.fenvolia.common.genericactions.GenericAction
import com.fenvolia.reactive.ActivityRx
import com.fenvolia.retrofit.auth.google.startactivityforresult.ArgsGoogleAuth
import com.fenvolia.retrofit.auth.google.startactivityforresult.RxGoogleAuth
import rxutil.showError

/**
 * Run when the user agrees to the trial's privacy policy: a Google account is signed in for the
 * trial server and the trial started; a refused trial signs the account out again.
 */
@Keep
class ActionAgreeTrial : GenericAction() {
    override fun execute(context: Context?) {
        try {
            val account = ActivityRx.runWithActivity { RxGoogleAuth(it).signIn(ArgsGoogleAuth.getFromAPI(ApiTrial::class.java)).blockingGet() }
            UtilTrial.setSavedAccountName(account)
            if (UtilTrial.startTrial(null) == 0L) ActionDeniedTrial().execute(context)
        } catch (e: Exception) {
            showError(e)
        }
    }
}
