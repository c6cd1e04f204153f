package com.fenvolia.reactive

import android.content.Intent
import com.fenvolia.common.appContext
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

object ReactiveRunner {
    @PublishedApi
    internal val blocks = ConcurrentHashMap<String, (ActivityBlankRx) -> Unit>()
    internal const val EXTRA_BLOCK = "reactiveRunnerBlock"

    /**
     * Starts the invisible activity T in a new task and runs block with it on a worker thread, so
     * the block may wait for dialogs and answers; T closes when the block returns.
     */
    inline fun <reified T : ActivityBlankRx> runWithBlankActivity(noinline block: (T) -> Unit) =
        start(T::class.java) { block(it as T) }

    @PublishedApi
    internal fun start(activityClass: Class<out ActivityBlankRx>, block: (ActivityBlankRx) -> Unit) {
        val id = UUID.randomUUID().toString()
        blocks[id] = block
        appContext().startActivity(Intent(appContext(), activityClass).putExtra(EXTRA_BLOCK, id).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
