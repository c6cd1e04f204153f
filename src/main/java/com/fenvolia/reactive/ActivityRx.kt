package com.fenvolia.reactive

import io.reactivex.Single
import io.reactivex.subjects.SingleSubject

/**
 * Work that needs an Activity (dialogs, activity results) from anywhere, done with a blank
 * ActivityBlankRx on its worker thread. Call from a background thread.
 */
object ActivityRx {
    /** Runs block with the activity and waits for its result. */
    @JvmStatic
    fun <T : Any> runWithActivity(block: (ActivityBlankRx) -> T): T {
        val result = SingleSubject.create<T>()
        ReactiveRunner.runWithBlankActivity<ActivityBlankRx> {
            try {
                result.onSuccess(block(it))
            } catch (e: Throwable) {
                result.onError(e)
            }
        }
        return result.blockingGet()
    }

    /** The first result of the Single that block makes with the activity as its receiver. */
    @JvmStatic
    fun <T : Any> getWithActivity(block: ActivityBlankRx.() -> Single<T>): Single<T> = Single.fromCallable { runWithActivity { it.block().blockingGet() } }
}
