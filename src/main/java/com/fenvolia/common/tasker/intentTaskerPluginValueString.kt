/*
 * A property delegate reads and writes an IntentTaskerPlugin's Tasker value. Its key is the text
 * of a string resource, resolved through the app context on every get and set.
 */
package com.fenvolia.common.tasker

import com.fenvolia.common.appContext

import kotlin.reflect.KProperty

class intentTaskerPluginValueString(
    val stringResId: Int,
){
    operator fun getValue(thisRef: IntentTaskerPlugin, property: KProperty<*>): String {
        val ctx = appContext()
        return IntentTaskerPlugin.getTaskerValue(ctx, thisRef, ctx.getString(stringResId))
    }

    operator fun setValue(thisRef: IntentTaskerPlugin, property: KProperty<*>, value: String?) {
        IntentTaskerPlugin.setTaskerValue(thisRef, appContext().getString(stringResId), value)
    }

}
