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
 * The trial server's API: its requests carry a Google token for the email scope.
 */
@AuthorizationGoogle(Scopes = ["email"])
interface ApiTrial
