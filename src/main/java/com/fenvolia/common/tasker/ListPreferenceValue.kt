package com.fenvolia.common.tasker

/** One item of a list preference: the label shown and the value stored. */
class ListPreferenceValue(val name: String, val id: String)
