/*
 * One shared Gson instance, reachable from Java through a static getter.
 */
package com.fenvolia.common

import com.google.gson.Gson

object GsonHolder {
    @JvmStatic
    val gson: Gson = Gson()
}
