package com.fenvolia.common.tasker

import android.content.Context
import android.graphics.Bitmap
import com.fenvolia.common.Util
import com.fenvolia.common.byteArray
import com.fenvolia.common.web.bitmapResizeNonNull
import com.fenvolia.common.web.getCacheFile
import java.io.IOException

object TaskerImageProvider {
    /**
     * Saves bitmap as key.png in the cache folder (or directoryPath), fitted to a size x size box
     * when size > 0, and gives the file's uri. An existing file is kept unless overwrite is set.
     * A null bitmap (no image to be had) is an IOException.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun addImage(context: Context, key: String, size: Int, overwrite: Boolean, bitmap: Bitmap?, directoryPath: String?): String {
        bitmap ?: throw IOException("No image for $key")
        return Util.getUri((if (size > 0) bitmap.bitmapResizeNonNull(size, size) else bitmap).byteArray.getCacheFile(context, key, directoryPath, overwrite)).toString()
    }
}
