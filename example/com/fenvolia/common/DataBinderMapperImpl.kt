package com.fenvolia.common

import android.view.View
import android.widget.TextView
import androidx.databinding.DataBinderMapper
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding

/**
 * What the data-binding compiler would generate for the library example's one layout
 * (android.R.layout.simple_list_item_1, a single TextView); written by hand since there is no such compiler here.
 */
class DataBinderMapperImpl : DataBinderMapper() {
    class TextBinding(root: View) : ViewDataBinding(null as Any?, root, 0) {
        val text = root as TextView
        override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) = false
        override fun setVariable(variableId: Int, value: Any?) = false
        override fun executeBindings() {}
        override fun invalidateAll() {}
        override fun hasPendingBindings() = false
    }

    override fun getDataBinder(component: DataBindingComponent?, view: View, layoutId: Int): ViewDataBinding? =
        if (layoutId == android.R.layout.simple_list_item_1) TextBinding(view) else null

    override fun getDataBinder(component: DataBindingComponent?, views: Array<out View>, layoutId: Int): ViewDataBinding? = null
    override fun getLayoutId(tag: String?) = 0
    override fun convertBrIdToString(localId: Int): String? = null
}
