/*
 * Threading and UI helpers for RxJava on Android: background and main-thread runners, error
 * display through DialogRx, and a file picker built from dialogs. The picker uses a local function
 * that shows one AlertDialog per directory and calls itself for each folder picked. All of this
 * runs on the main thread because the Observable is subscribed there.
 */
package rxutil

import android.app.Activity
import android.app.AlertDialog
import android.os.Environment
import android.os.Handler
import android.os.Looper
import com.fenvolia.reactive.rx.util.DialogRx
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * The result of block is discarded; disposing cancels the task if it has not started.
 */
fun <T> runInBackground(block: () -> T): Disposable = Schedulers.io().scheduleDirect { block() }

fun runOnMain(block: () -> Unit) {
    // The block is posted, so it runs later even when the caller is already on the main thread.
    Handler(Looper.getMainLooper()).post(block)
}

fun showError(throwable: Throwable) = DialogRx.showError(throwable)

fun <T> Single<T>.subscribeToResult(onResult: (T) -> Unit): Disposable = subscribe({ onResult(it) }, { showError(it) })

/**
 * Browses the device's storage in a dialog, from its root, and emits the path of the file picked;
 * backing out ends with the cancelled exception.
 */
class FilePicker {
    class Builder {
        internal var showHiddenFiles = false
        fun setShowHiddenFiles(show: Boolean) = apply { showHiddenFiles = show }
    }

    companion object {
        @JvmStatic
        fun pickFile(activity: Activity, builder: Builder): Observable<String> = Observable.create<String> { emitter ->
            fun show(dir: File) {
                // listFiles gives null for an unreadable directory, which then shows only the
                // parent entry; names sort case-insensitively.
                val files = (dir.listFiles() ?: emptyArray()).filter { builder.showHiddenFiles || !it.isHidden }.sortedBy { it.name.lowercase() }
                val up = dir.parentFile
                // entries and names are built in the same order, so the index the dialog reports
                // maps straight to a File; with a parent present, index 0 is "..".
                val entries = listOfNotNull(up) + files
                val names = listOfNotNull(up?.let { ".." }) + files.map { if (it.isDirectory) it.name + "/" else it.name }
                AlertDialog.Builder(activity).setTitle(dir.path)
                    .setItems(names.toTypedArray()) { _, which ->
                        val picked = entries[which]
                        // The first file picked emits one path and completes.
                        if (picked.isDirectory) show(picked) else { emitter.onNext(picked.path); emitter.onComplete() }
                    }
                    .setOnCancelListener { emitter.onError(DialogRx.getCancelledException()) }
                    .show()
            }
            show(Environment.getExternalStorageDirectory())
        }.subscribeOn(AndroidSchedulers.mainThread())
    }
}
