package com.fenvolia.common.viewmodel

/**
 * Every change is applied to modelList right away, before the returned value is handed back.
 */
class ObservableModelList(newItems: ModelList) : IObservableModelList {
    val modelList: ModelList by lazy {
        newItems
    }

    override fun get(): X2.o_2<ModelList> {
        return o3.a_2.a(modelList)
    }

    override fun addAll(items: Collection<*>): X2.a_2 {
        // Goes through add, so items already in the list are skipped. setAll copies duplicates as
        // given.
        return runChange { addAllItems(items, this, it) }
    }

    override fun removeAll(items: Collection<*>): X2.a_2 {
        return X2.a_2.c()
    }

    override fun setAll(items: Collection<*>): X2.a_2 {
        return runChange { replaceAllItems(items, it) }

    }

    override fun deleteItem(o: Any?): X2.a_2 {
        return runChange { removeItem(o, it) }
    }

    fun add(o: Any?): X2.a_2 {
        return runChange { addIfAbsent(o, it) }
    }

    private fun runChange(change: (ModelList) -> Unit): X2.a_2 {
        change(modelList)
        return X2.a_2.c()
    }

    private fun addAllItems(collection: Collection<*>, observable: ObservableModelList, list: ModelList) {
        collection.forEach {
            observable.add(it)
        }
    }

    private fun removeItem(o: Any?, list: ModelList) {
        list.remove(o)
    }

    private fun addIfAbsent(o: Any?, list: ModelList) {
        // contains uses equals, so an equal item is added only once. The same holds for null.
        if (!list.contains(o)) {
            list.add(o)
        }
    }

    private fun replaceAllItems(collection: Collection<*>, list: ModelList) {
        // The list is cleared first, then receives the collection in its own order.
        list.clear()
        list.addAll(collection as Collection<Any?>)
    }
}
