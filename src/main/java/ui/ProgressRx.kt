package ui

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import com.fenvolia.common.Util

/**
 * A progress dialog shown until dismissed; dismiss() may be called from any thread.
 */
object ProgressRx {
    @JvmStatic
    fun show(context: Context, title: String, message: String): Dialog = ProgressDialog.show(context, title, message)
}

/** A toast "title: message", from any thread. */
fun Context.toast(title: String, message: String?) = Util.showMessage(this, "$title: $message")
