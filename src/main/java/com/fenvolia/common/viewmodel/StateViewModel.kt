package com.fenvolia.common.viewmodel

import android.content.Intent

import optionsmenu.OptionsMenuItem

import q3.b_2

/**
 * ViewModelActivity casts its model to this type.
 */
interface StateViewModel {
    fun fillList(list: ArrayList<OptionsMenuItem>)
    fun handleIntent(intent: Intent)
    val eventSubject: b_2<ModelState>
    val menuId: Int
    val menuItems: ArrayList<OptionsMenuItem>
    val state: ModelState

    /**
     * Builds a new list on each call, filled by fillList.
     */
    fun collectItems(): ArrayList<OptionsMenuItem> {
        val items = arrayListOf<OptionsMenuItem>()
        fillList(items)
        return items
    }

    fun b_2<Boolean>.emitTrue() {
        onNext(true)
    }

    companion object {
        fun createSubject(): b_2<ModelState> {
            return b_2.G()
        }
    }
}
