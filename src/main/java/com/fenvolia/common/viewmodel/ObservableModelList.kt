/*
 * Keeps one ModelList and exposes reactive-style reads and changes over it. Each change runs at
 * call time through runChange and returns an already completed Completable, so nothing waits for a
 * subscriber. addAll goes item by item through add, which skips items already present, while
 * setAll clears the list and copies the collection as given: addAll([a, a, b]) on an empty list
 * gives [a, b], but setAll([a, a]) gives [a, a].
 */
package com.fenvolia.common.viewmodel

import io.reactivex.Completable
import io.reactivex.Single

class ObservableModelList(newItems: ModelList) : IObservableModelList {
    val modelList: ModelList by lazy {
        newItems
    }

    override fun get(): Single<ModelList> {
        return Single.just(modelList)
    }

    override fun addAll(items: Collection<*>): Completable {
        return runChange { addAllItems(items, this, it) }
    }

    override fun removeAll(items: Collection<*>): Completable {
        return Completable.complete()
    }

    override fun setAll(items: Collection<*>): Completable {
        return runChange { replaceAllItems(items, it) }

    }

    override fun deleteItem(item: Any?): Completable {
        return runChange { removeItem(item, it) }
    }

    fun add(item: Any?): Completable {
        return runChange { addIfAbsent(item, it) }
    }

    /**
     * The change is applied before the Completable is built, so the list has already changed even
     * if the result is never subscribed to.
     */
    private fun runChange(change: (ModelList) -> Unit): Completable {
        change(modelList)
        return Completable.complete()
    }

    private fun addAllItems(collection: Collection<*>, observable: ObservableModelList, list: ModelList) {
        collection.forEach {
            observable.add(it)
        }
    }

    private fun removeItem(item: Any?, list: ModelList) {
        list.remove(item)
    }

    /**
     * Uses contains for the check, so it matches items by equality rather than by identity.
     */
    private fun addIfAbsent(item: Any?, list: ModelList) {
        if (!list.contains(item)) {
            list.add(item)
        }
    }

    private fun replaceAllItems(collection: Collection<*>, list: ModelList) {
        list.clear()
        list.addAll(collection)
    }
}
