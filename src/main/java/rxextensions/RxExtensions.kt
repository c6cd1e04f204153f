package rxextensions

import com.fenvolia.reactive.rx.util.DialogRx
import rxtools.singleFromBlock
import io.reactivex.Single

fun <T> rxFromCallable(block: () -> T): Single<T> = singleFromBlock(block)

/**
 * Subscribes and forgets; errors are shown through DialogRx.
 */
fun <T> Single<T>.subscribeRx() = subscribe({}, DialogRx.handleError())
