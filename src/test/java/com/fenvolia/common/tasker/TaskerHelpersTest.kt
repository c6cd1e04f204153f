package com.fenvolia.common.tasker

import android.preference.MultiSelectListPreference
import com.fenvolia.common.R
import com.fenvolia.common.appContext
import com.fenvolia.common.tasker.dynamic.TaskerInputOption
import com.fenvolia.common.tasker.dynamic.addTaskerVars
import com.fenvolia.common.tasker.dynamic.toOptions
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TaskerHelpersTest {
    class Person {
        @get:TaskerVariable(Label = "Name", Name = "name")
        val name = "Ada"
        @get:TaskerVariable(Label = "Numbers", Multiple = true)
        val numbers = arrayOf("1", null, "3")
        @get:TaskerVariable(Label = "Old", MaxApi = 19)
        val old = "x"
        @get:TaskerVariable(Label = "Age")
        val age: String? = null
    }

    class Plugin : IntentTaskerPlugin(appContext()) {
        var next by intentTaskerPluginValueString(R.string.example_next)
        override fun addKeysToList() {}
        override fun setExtraStringBlurb() {}
    }

    @Test
    fun dynamicOutputVariablesAndOptions() {
        assertEquals(mapOf("acname" to "Ada", "acnumbers1" to "1", "acnumbers3" to "3"), hashMapOf<String, String>().addTaskerVars("ac", Person()))
        assertEquals(mapOf("x" to "y"), hashMapOf<String, String>().addTaskerVars("ac", hashMapOf("x" to "y")))
        assertEquals(listOf("acage() My Age", "acnumbers() My Numbers"),
            arrayListOf<TaskerVariableClass>().addTaskerVars<Person>("ac", true, arrayListOf("name"), "My ").map { it.name + " " + it.label })
        val options = listOf(TaskerInputOption("a", "Apple"), TaskerInputOption("b", R.string.example_next, true))
        assertArrayEquals(arrayOf("a:Apple", "b:Next"), options.toOptions())
        assertEquals(listOf(null, "b"), options.map { it.toDefaultValueString() })
    }

    @Test
    fun pluginValueAndListPreferenceValues() {
        val plugin = Plugin()
        plugin.next = "v"
        assertEquals("v", plugin.taskerBundle.getString("Next"))
        assertEquals("v", plugin.next)
        val pref = MultiSelectListPreference(appContext())
        setListPreferenceValues(pref, arrayOf(1, 2)) { ListPreferenceValue("n$it", "$it") }
        assertArrayEquals(arrayOf<CharSequence>("n1", "n2"), pref.entries)
        assertArrayEquals(arrayOf<CharSequence>("1", "2"), pref.entryValues)
    }
}
