/*
 * Contract for a view model that drives a ViewModelActivity: it handles the launch intent, pushes
 * ModelState values through eventSubject and supplies the options menu id and items.
 */
package com.fenvolia.common.viewmodel

import android.content.Intent

import optionsmenu.OptionsMenuItem

import io.reactivex.subjects.PublishSubject

interface StateViewModel {
    fun fillList(list: ArrayList<OptionsMenuItem>)
    fun handleIntent(intent: Intent)
    val eventSubject: PublishSubject<ModelState>
    val menuId: Int
    val menuItems: ArrayList<OptionsMenuItem>
    val state: ModelState

    /**
     * Builds a fresh list on each call and lets fillList fill it.
     */
    fun collectItems(): ArrayList<OptionsMenuItem> {
        val items = arrayListOf<OptionsMenuItem>()
        fillList(items)
        return items
    }

    /**
     * A member extension, so it can only be called inside code that has a StateViewModel in scope.
     */
    fun PublishSubject<Boolean>.emitTrue() {
        onNext(true)
    }

    companion object {
        fun createSubject(): PublishSubject<ModelState> {
            return PublishSubject.create()
        }
    }
}
