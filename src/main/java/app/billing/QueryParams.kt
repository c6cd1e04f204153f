/*
 * Gives the billing library's purchase query parameters a short name and pairs a query's
 * BillingResult with its purchase list, which may be null.
 */
package app.billing

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams

typealias QueryParams = QueryPurchasesParams

/** What queryPurchasesAsync hands its listener. */
data class QueryResult(val result: BillingResult, val list: List<Purchase>?)
