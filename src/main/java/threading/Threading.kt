package threading

import com.fenvolia.reactive.rx.util.DialogRx
import kotlin.concurrent.thread

/**
 * Runs block on a new thread; its errors are shown through DialogRx (cancellations quietly).
 */
fun runInBackground(block: () -> Unit) {
    thread {
        try {
            block()
        } catch (e: Throwable) {
            DialogRx.showError(e)
        }
    }
}
