/*
 * A selectable input option with an id, a display name and a default-selection flag; the secondary
 * constructor resolves the name from a string resource.
 */
package com.fenvolia.common.tasker.dynamic

import com.fenvolia.common.stringFromResource

open class TaskerInputOption(
    var id: String,
    var name: String,
    var selectedByDefault:Boolean = false
){
    constructor(id:String, nameRes: Int, selectedByDefault:Boolean = false) : this(id, stringFromResource(nameRes), selectedByDefault)

    fun toDefaultValueString() = if(selectedByDefault) id else null
}
