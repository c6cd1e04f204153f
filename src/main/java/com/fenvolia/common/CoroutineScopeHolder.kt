/*
 * Gives out a single coroutine scope on the default dispatcher, created on first access to scope.
 * The SupervisorJob stops one failed child from cancelling its siblings.
 */
package com.fenvolia.common

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.plus

class CoroutineScopeHolder(private val app: CommonApplication) {
    companion object {
        private fun createScope() = CoroutineScope(Dispatchers.Default) + SupervisorJob()
    }

    private val lazyScope  by lazy {
        createScope()
    }

    val scope: CoroutineScope
        get() = lazyScope
}
