/*
 * Robolectric check that querySuspend still returns when the BillingClient never reaches the
 * billing service. The test requires the SERVICE_DISCONNECTED code and no purchases, rather than a
 * hang or an exception.
 */
package app.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.QueryPurchasesParams
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BillingQueryTest {
    @Test
    fun querySuspendReturnsWithoutPurchaseWhenNoBillingService() {
        val client = BillingClient.newBuilder(RuntimeEnvironment.getApplication())
            .setListener { _, _ -> }.enablePendingPurchases().build()
        val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
        // runBlocking would block the test forever if querySuspend waited for a connection that
        // never comes.
        val answer = runBlocking { client.querySuspend(params) }
        assertEquals(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, answer.result.responseCode)
        assertTrue(answer.list.isNullOrEmpty())
    }
}
