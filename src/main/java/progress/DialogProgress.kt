package progress

import android.app.Activity
import android.app.ProgressDialog
import rxutil.runOnMain

/**
 * A progress dialog that any thread may show and dismiss; both happen on the main thread in call
 * order.
 */
@Suppress("DEPRECATION")
class DialogProgress private constructor(activity: Activity, message: String, title: String?) {
    private var dialog: ProgressDialog? = null

    init {
        runOnMain { dialog = ProgressDialog.show(activity, title, message, true) }
    }

    fun dismiss() {
        runOnMain { dialog?.dismiss() }
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun show(activity: Activity, message: String, title: String? = null) = DialogProgress(activity, message, title)
    }
}
