package com.fenvolia.common

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UtilTest {
    @Test
    fun valueParsing() {
        val paths = listOf("/x,y", "say \"hi\"", "z")
        assertEquals(paths, paths.joinList().splitCommaWithTextSeparators())
        assertEquals("Access Fine Location", "android.permission.ACCESS_FINE_LOCATION".withoutPrefix("android.permission.").toReadableName())
    }
}
