package com.fenvolia.retrofit.auth.google.startactivityforresult

import android.accounts.AccountManager
import android.content.Context
import android.preference.PreferenceManager
import com.fenvolia.common.CommonApplication
import com.fenvolia.common.genericactions.GenericAction
import com.fenvolia.common.getAppName
import com.fenvolia.common8.NotificationInfo
import cancellation.CancelledException
import com.fenvolia.reactive.ActivityBlankRx
import com.fenvolia.retrofit.annotation.AuthorizationGoogle
import com.google.android.gms.auth.GoogleAuthUtil
import io.reactivex.Single

/** Google sign-in arguments for an API: the scopes of its @AuthorizationGoogle. */
class ArgsGoogleAuth(val scopes: Array<String>) {
    companion object {
        @JvmStatic
        fun getFromAPI(apiClass: Class<*>) = ArgsGoogleAuth(apiClass.getAnnotation(AuthorizationGoogle::class.java)!!.Scopes)
    }
}

/**
 * Signs a Google account of the device in for a set of scopes, picked in the system's account
 * chooser, and remembers it for those scopes until signed out.
 */
class RxGoogleAuth(private val activity: ActivityBlankRx) {
    /** The account's name, once a token for the scopes was granted. */
    fun signIn(args: ArgsGoogleAuth): Single<String> = Single.fromCallable {
        val picked = activity.startForResult(AccountManager.newChooseAccountIntent(null, null, arrayOf("com.google"), null, null, null, null), 1)
        val account = picked?.getStringExtra(AccountManager.KEY_ACCOUNT_NAME) ?: throw CancelledException()
        GoogleAuthUtil.getToken(activity, account, "oauth2:" + args.scopes.joinToString(" "))
        prefs().edit().putString(key(args.scopes), account).apply()
        account
    }

    fun signOut(args: ArgsGoogleAuth): Single<Boolean> = Single.fromCallable { prefs().edit().remove(key(args.scopes)).commit() }

    companion object {
        /** The account signed in for these scopes, or null. */
        @JvmStatic
        fun getScopesAuthorizedUser(scopes: Array<String>): String? = prefs().getString(key(scopes), null)

        private fun key(scopes: Array<String>) = "googleAuth_" + scopes.sorted().joinToString(" ")

        private fun prefs() = PreferenceManager.getDefaultSharedPreferences(CommonApplication.getContext())
    }
}

/**
 * Unless alreadyAgreed(), posts a notification asking to agree to the privacy policy: a Google
 * account's email goes to the licence server. Tapping it runs agreeAction.
 */
fun Context.createNotificationIfNotAgreedToPrivacyPolicy(agreeAction: GenericAction, alreadyAgreed: () -> Boolean) {
    if (alreadyAgreed()) return
    NotificationInfo(this).setId("privacyPolicy").setChannelId("privacyPolicy").setChannelName("Privacy policy")
        .setTitle("Free trial")
        .setText("Tap to agree that ${getAppName(this)} sends your Google account's email address to its licence server, and start the free trial.")
        .setDismissOnTouch(true)
        .setActionActivity(agreeAction)
        .notifyAutomaticType()
}
