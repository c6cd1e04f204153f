/*
 * Exercises the preference-backed property delegates and small helpers in this package against
 * Robolectric's SharedPreferences. Two separate Prefs instances read the same keys, so a value
 * written through one shows up in the other only if the delegate stores it rather than keeping it
 * in memory. The other tests cover a one-time flag, a lazy value that retries while null,
 * reflection helpers, system settings, and icon lookup by name.
 */
package com.fenvolia.common

import android.provider.Settings
import com.fenvolia.systemicons.DrawableIcons
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PreferenceDelegatesTest {
    /**
     * Records (new value, value of flag read inside the listener) for each change of flag.
     */
    private val heard = arrayListOf<Pair<Boolean, Boolean>>()

    inner class Prefs {
        // The listener reads flag again. The recorded pair true to false shows the listener runs
        // before the new value can be read back.
        var flag: Boolean by BooleanPreference(prefName = "b", listener = { heard.add(it to flag) })
        var text by StringPreference(defaultValue = "none", prefName = "s")
        var number by IntPreference(defaultValue = 7, prefName = "i")
        // customGetter doubles the stored value, so writing 5 reads back as 10.
        var long by LongPreference(prefName = "l", customGetter = { it * 2 })
        var float by FloatPreference(1.5f, "", "f")
        var obj by ObjectPreference(Setting::class.java, null, true, "", "o")
    }

    @Test
    fun eachDelegateGivesItsDefaultThenWhatWasWritten() {
        val p = Prefs()
        assertEquals(listOf(false, "none", 7, 0L, 1.5f, null), listOf(p.flag, p.text, p.number, p.long, p.float, p.obj))
        p.flag = true
        // An empty string reads back as the default "none".
        p.text = ""
        assertEquals("none", p.text)
        p.text = "x"
        p.number = 3
        p.long = 5
        p.float = 2f
        p.obj = Setting("n", "v")
        val q = Prefs()
        assertEquals(listOf(true, "x", 3, 10L, 2f, Setting("n", "v")), listOf(q.flag, q.text, q.number, q.long, q.float, q.obj))
        assertEquals(listOf(true to false), heard)
    }

    @Test
    fun oneTimeFlagIsTrueOnlyOnce() {
        // Both flags use the same key and share storage. Once the flag is consumed, a fresh
        // OneTimeFlag also reports false.
        val flag = OneTimeFlag("", "once")
        assertTrue(flag.consumeOnce(null, ::unused))
        assertFalse(flag.consumeOnce(null, ::unused))
        assertFalse(OneTimeFlag("", "once").consumeOnce(null, ::unused))
    }

    @Test
    fun lazyValueFetchesAgainWhileNull() {
        var source: String? = null
        var calls = 0
        val lazy = LazyValue { calls++; source }
        assertNull(tryOrNull { lazy.value })
        source = "a"
        lazy.cached = true
        assertEquals("a", lazy.value)
        source = "b"
        assertEquals("a", lazy.value)
        // Two calls: the first returned null and gave a null value, the second returned "a", which
        // was kept. That is why changing source to "b" is not seen.
        assertEquals(2, calls)
    }

    private class Target(private val secret: String = "old") {
        override fun toString() = secret
    }

    private var unused: Any? = null

    @Test
    fun reflectionHelpersAndSerializer() {
        val target = Target()
        // Sets the private val through reflection, and toString shows the change.
        ReflectiveFieldDelegate(target, "secret").setValue(null, ::unused, "new")
        assertEquals("new", target.toString())
        val e = assertThrows(ReflectionException::class.java) { Target::class.java.getDeclaredFieldByName("nope") }
        // The message is the class name and the missing field name joined by a colon.
        assertEquals("${Target::class.java.name}:nope", e.message)
        assertEquals("""{"name":"a","value":"b"}""", Setting("a", "b").serialize())
    }

    @Test
    fun systemSettingIsWrittenReadAndListed() {
        SettingWithType(SettingType.System, Setting("example_key", "42")).setInSystem()
        assertEquals("42", SettingWithType(SettingType.System, Setting("example_key", null)).valueFromSystem)
        // A Global setting written with a null value is later listed with an empty string as its
        // value.
        SettingWithType(SettingType.Global, Setting(Settings.Global.ADB_ENABLED, null)).setInSystem()
        val listed = SettingType.Global.getAll(appContext()).first { it.setting.name == Settings.Global.ADB_ENABLED }
        assertEquals("", listed.setting.value)
    }

    @Test
    fun drawableIconsByName() {
        val icons = object : DrawableIcons() {
            // Names are resolved against the fields of the given drawable R class, and an unknown
            // name gives null.
            override fun getDrawableClass() = R.drawable::class.java
        }
        assertEquals(R.drawable.ic_launcher, icons.getByName("ic_launcher").resId)
        assertNull(icons.getByName("missing"))
    }
}
