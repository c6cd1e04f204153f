/*
 * Turns the callback-based purchase query into a suspend call by completing a deferred from the
 * callback and awaiting it.
 */
package app.billing

import com.android.billingclient.api.BillingClient

/**
 * await を使って suspend で BillingClient.queryPurchasesAsync を実現するヘルパー
 */
suspend fun BillingClient.querySuspend(params: QueryParams): QueryResult {
    val deferred = kotlinx.coroutines.CompletableDeferred<QueryResult>()

    // ★ここが呼び出し（戻り値は使わない）
    queryPurchasesAsync(params) { result, list ->
        deferred.complete(QueryResult(result, list))
    }

    // Suspends until the callback completes the deferred, or until the calling coroutine is
    // cancelled.
    return deferred.await()
}
