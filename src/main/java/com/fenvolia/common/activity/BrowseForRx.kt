/*
 * Base class for browse actions that produce their result as a Single. On success, subscribe turns
 * the result into preference text with formatResult and hands it to deliver. Errors from
 * createResult go to errorHandler, which defaults to DialogRx.handleError.
 */
package com.fenvolia.common.activity

import android.preference.EditTextPreference
import com.fenvolia.common.tasker.PreferenceActivitySingle
import com.fenvolia.reactive.rx.util.DialogRx
import io.reactivex.Single
import io.reactivex.functions.Consumer
import rxtools.logError

abstract class BrowseForRx<T>(context: PreferenceActivitySingle, requestCode: Int, preference: EditTextPreference?) : BrowseFor(context, requestCode, preference) {
    private var callback: ((String) -> Unit)? = null

    override fun subscribe() {
        createResult().subscribe({ result ->
            try {
                // Exceptions from formatting or delivering are only logged, since the Single has
                // already succeeded.
                deliver(formatResult(result)) { callback?.invoke(it) }
            } catch (e: Exception) {
                e.logError()
            }
        }, errorHandler)
    }

    open val errorHandler: Consumer<Throwable>
        get() = DialogRx.handleError()

    abstract fun createResult(): Single<T>

    override val summary: String? get() = null
    override val defaultValue: String? get() = null

    abstract fun formatResult(result: T): String
}
