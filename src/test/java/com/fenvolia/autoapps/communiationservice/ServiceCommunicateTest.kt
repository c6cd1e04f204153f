/*
 * Robolectric test that ServiceCommunicate logs each payload it receives and reports bad input. A
 * known class name with valid JSON is logged only to the App-App Communication tab. Malformed JSON
 * and an unknown class name each add an ERROR line to the Communication tab.
 */
package com.fenvolia.autoapps.communiationservice

import android.content.Intent
import com.fenvolia.common.CommonApplication
import com.fenvolia.log.ActivityLogTabs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ServiceCommunicateTest {
    /**
     * Gives an empty string when nothing has been logged to the tab yet.
     */
    private fun log(tab: String) = ActivityLogTabs.getLogFile(CommonApplication.getContext(), tab).let { if (it.exists()) it.readText() else "" }

    private fun send(type: String, json: String) {
        val intent = Intent().putExtra("com.fenvolia.autoapps.EXTRA_DATA", json).putExtra("com.fenvolia.autoapps.EXTRA_DATA_TYPE", type)
        Robolectric.buildService(ServiceCommunicate::class.java, intent).create().startCommand(0, 1)
        // Idling every looper runs the work the service posted, so the log is written before it is
        // read.
        ShadowLooper.getAllLoopers().forEach { shadowOf(it).idle() }
    }

    @Test
    fun logsWhatArrivesAndReportsBadPayloadsAndTypes() {
        send("com.fenvolia.common.Setting", """{"name":"a","value":"b"}""")
        assertTrue(log("App-App Communication").contains("""Received communication :com.fenvolia.common.Setting:{"name":"a","value":"b"}"""))
        assertEquals("", log("Communication"))

        send("com.fenvolia.common.Setting", "not json{")
        assertTrue(log("Communication").contains("ERROR Error processing communication: not json{"))

        send("no.such.Type", "{}")
        assertTrue(log("Communication").contains("ERROR Unknown communication type: no.such.Type"))
    }
}
