package ui

import android.app.Activity
import android.content.Context
import com.fenvolia.common.Util
import progress.DialogProgress

/**
 * A progress dialog shown until dismissed; dismiss() may be called from any thread.
 */
object ProgressRx {
    @JvmStatic
    fun show(activity: Activity, title: String, message: String) = DialogProgress.show(activity, message, title)
}

/** A toast "title: message", from any thread. */
fun Context.toast(title: String, message: String?) = Util.showMessage(this, "$title: $message")
