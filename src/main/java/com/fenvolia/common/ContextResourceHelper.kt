package com.fenvolia.common

import android.util.TypedValue

object ContextResourceHelper {
    /**
     * The size in pixels of dp density-independent pixels (the icon size of list items).
     */
    fun dpToPx(dp: Int) =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), appContext().resources.displayMetrics).toInt()
}
