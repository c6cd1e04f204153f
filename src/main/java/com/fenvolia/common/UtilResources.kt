/*
 * Tints a drawable; mutate() first keeps the tint off drawables sharing its constant state.
 */
package com.fenvolia.common

import android.content.Context
import android.graphics.drawable.Drawable

object UtilResources {
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun tintDrawable(context: Context, drawable: Drawable, color: Int): Drawable? = drawable.mutate().apply { setTint(color) }
}
