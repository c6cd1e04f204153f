/*
 * Helpers build Tasker variable collections. The HashMap variant merges name/value pairs, taken
 * either directly from a map argument or from IntentTaskerPlugin.getLocalVarAndValues, and it
 * skips null objects. The ArrayList variants gather variable descriptors from
 * BroadcastReceiverQuery.getVars for each class and can mark them as multiple. The reified
 * overload wraps a single class, and toOptions formats input options as strings.
 */
package com.fenvolia.common.tasker.dynamic

import com.fenvolia.common.CommonApplication
import com.fenvolia.common.tasker.BroadcastReceiverQuery
import com.fenvolia.common.tasker.IntentTaskerPlugin
import com.fenvolia.common.tasker.TaskerVariableClass

fun <T> HashMap<String, String>.addTaskerVars(
    varNamePrefix: String,
    objectToUse: T?,
): HashMap<String, String> = also {
    // A null object leaves the map unchanged and returns it.
    objectToUse ?: return this
    // A HashMap is taken as already holding the variables
    (objectToUse as? HashMap<String, String>)?.let {
        // Because of type erasure, this cast matches any HashMap, whatever its key and value types
        // are.
        putAll(it)
    } ?: run {
        val vars = IntentTaskerPlugin.getLocalVarAndValues(
            CommonApplication.getContext(),
            varNamePrefix,
            objectToUse
        )
        putAll(vars)
    }
}

inline fun <reified T:Any> ArrayList<TaskerVariableClass>.addTaskerVars(
    varNamePrefix: String,
    multiple: Boolean = false,
    namesToOmit:ArrayList<String>? = null,
    stringPrefix:Any? = null) = addTaskerVars(varNamePrefix, listOf(T::class.java),multiple, namesToOmit, stringPrefix)

/**
 * For example, an option with id "a" and name "Alpha" becomes "a:Alpha".
 */
fun List<TaskerInputOption>.toOptions() = map { "${it.id}:${it.name}" }.toTypedArray()

fun ArrayList<TaskerVariableClass>.addTaskerVars(
    varNamePrefix: String,
    classesToReport: Collection<Class<*>>,
    multiple: Boolean = false,
    namesToOmit:ArrayList<String>? = null,
    stringPrefix:Any? = null) =
    apply {
        classesToReport.forEach { classToReport ->
            addAll(BroadcastReceiverQuery.getVars(CommonApplication.getContext(), varNamePrefix, classToReport, namesToOmit, true, stringPrefix).apply {
                // The multiple flag is set on each descriptor before the descriptors are added to
                // the receiver list.
                if (multiple) forEach {
                    it.setMultiple(true)
                }
            })
        }
    }
