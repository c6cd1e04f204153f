package progress

import android.app.Activity
import android.app.ProgressDialog
import android.os.Handler
import android.os.Looper

/**
 * A progress dialog that any thread may show and dismiss; both happen on the main thread in call
 * order.
 */
@Suppress("DEPRECATION")
class DialogProgress private constructor(activity: Activity, message: String) {
    private val main = Handler(Looper.getMainLooper())
    private var dialog: ProgressDialog? = null

    init {
        main.post { dialog = ProgressDialog.show(activity, null, message, true) }
    }

    fun dismiss() {
        main.post { dialog?.dismiss() }
    }

    companion object {
        @JvmStatic
        fun show(activity: Activity, message: String) = DialogProgress(activity, message)
    }
}
