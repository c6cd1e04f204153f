package rxtools

import android.util.Log
import com.fenvolia.reactive.rx.util.DialogRx
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * Runs block on a background thread when subscribed, so it may wait for dialogs.
 */
fun <T> singleFromBlock(block: () -> T): Single<T> = Single.fromCallable(block).subscribeOn(Schedulers.io())

fun <T> deferSingle(block: () -> Single<T>): Single<T> = Single.defer(block)

operator fun <T> Single<T>.invoke(): T = blockingGet()

fun <T> Single<T>.subscribeSingle(onSuccess: (T) -> Unit) = subscribe(onSuccess, DialogRx.handleError())

fun Throwable.logException() {
    Log.e("rxtools", message, this)
}

fun Throwable.logError() = logException()
