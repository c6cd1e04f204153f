package com.fenvolia.autocontacts.util

import config.BuildFlags
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class IsLiteTest {
    @After
    fun tearDown() {
        BuildFlags.direct = false
    }

    @Test
    fun liteWhenPlayLicensingRefusesAndWhenNoDirectKeyWasValidated() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(UtilAutoContacts.isLite(app))
        BuildFlags.direct = true
        assertTrue(UtilAutoContacts.isLite(app))
    }
}
