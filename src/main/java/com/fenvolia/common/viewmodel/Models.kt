package com.fenvolia.common.viewmodel

import io.reactivex.Completable
import io.reactivex.Single

/** One UI state emitted by a StateViewModel; prepare runs just before the activity renders it. */
interface ModelState {
    fun prepare() {}
}

class ModelList : ArrayList<Any?>()

interface IObservableModelList {
    fun get(): Single<ModelList>
    fun addAll(items: Collection<*>): Completable
    fun removeAll(items: Collection<*>): Completable
    fun setAll(items: Collection<*>): Completable
    fun deleteItem(item: Any?): Completable
}
