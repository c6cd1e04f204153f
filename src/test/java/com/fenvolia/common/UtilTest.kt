package com.fenvolia.common

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UtilTest {
    private fun match(value: String, query: String, ci: Boolean = false, spaces: Boolean = false, punct: Boolean = false, regex: Boolean = false) =
        Util.matches(appContext(), value, query, "#QROIJ#", ci, spaces, punct, null, regex)

    @Test
    fun taskerPatternsAndRegex() {
        assertTrue(match("John Smith", "Ann/John*"))
        assertFalse(match("John Smith", "John"))
        assertTrue(match("JOHN", "john", ci = true))
        assertFalse(match("JOHN", "john"))
        assertTrue(match("J.o hn", "john", ci = true, spaces = true, punct = true))
        assertTrue(match("a/b", "a\\/b"))
        assertTrue(match("John Smith", "sm.th", ci = true, regex = true))
    }

    enum class Direction { Ascending, Descending }

    @Test
    fun valueParsing() {
        assertEquals(Direction.Descending, Util.getEnumFromString("1", Direction::class.java))
        assertEquals(Direction.Ascending, Util.getEnumFromString("ascending", Direction::class.java))
        assertNull(Util.getEnumFromString("5", Direction::class.java))
        assertEquals(listOf("a", "b"), Util.splitValues(" a,, b ").toList())
        val paths = listOf("/x,y", "say \"hi\"", "z")
        assertEquals(paths, paths.joinList().splitCommaWithTextSeparators())
        assertEquals("Access Fine Location", "android.permission.ACCESS_FINE_LOCATION".withoutPrefix("android.permission.").toReadableName())
        assertEquals("AQID", Util.bytesToString(Util.stringToBytes("AQID")))
    }
}
