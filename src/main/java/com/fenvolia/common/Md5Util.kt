package com.fenvolia.common

import java.io.InputStream
import java.security.MessageDigest

object Md5Util {
    /** Lowercase hex MD5 of the rest of the stream; null when it can't be read. */
    @JvmStatic
    fun getMd5(input: InputStream): String? = tryOrNull {
        MessageDigest.getInstance("MD5").digest(input.readBytes()).joinToString("") { "%02x".format(it) }
    }
}
