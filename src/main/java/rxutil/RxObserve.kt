/*
 * Observable helpers: one delivers emissions on the Android main thread, the other subscribes and
 * logs failures under the rxutil tag.
 */
package rxutil

import android.util.Log
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

fun <T> Observable<T>.observeInMain(): Observable<T> = observeOn(AndroidSchedulers.mainThread())

/** Errors are logged. */
fun <T> Observable<T>.subscribeWithObserver(onNext: (T) -> Unit): Disposable =
    subscribe(onNext) { Log.e("rxutil", "Observable failed", it) }
