package com.fenvolia.trial

import android.content.Context
import com.fenvolia.retrofit.annotation.AuthorizationGoogle
import com.fenvolia.retrofit.auth.google.startactivityforresult.createNotificationIfNotAgreedToPrivacyPolicy
import rxutil.runInBackground

/**
 * Runs in the background, passing hasStartedTrial as the check for the privacy-policy
 * notification.
 */
fun Context.createNotificationIfNotAgreedToPrivacyPolicyTrial() = runInBackground {createNotificationIfNotAgreedToPrivacyPolicy(ActionAgreeTrial(),
    UtilTrial::hasStartedTrial
)
}

/**
 * The trial server's API as Google sign-in names it: the scope of CommunicatorTrial's token.
 */
@AuthorizationGoogle(Scopes = ["email"])
interface ApiTrial
