/*
 * Image helpers that load bitmaps from android.resource uris or local paths, turn drawables into
 * bitmaps, resize them and write bytes or bitmaps to cache files. loadImage is the central path:
 * it tries a resource uri first, otherwise resolves a local path, checks read permission and loads
 * through Picasso, either at once or into an ImageView. getImage, getBitmap, withBitmap and toIcon
 * all go through loadImage. getCacheUri runs from the bitmap to bytes, to getCacheFile and on to
 * toFile, then turns the file into a uri.
 */
package com.fenvolia.common.web

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableContainer
import android.graphics.drawable.Icon
import android.graphics.drawable.StateListDrawable
import android.net.Uri
import android.widget.ImageView

import com.fenvolia.common.FileLocations
import com.fenvolia.common.GenericActionRequestFileAccess
import com.fenvolia.common.Md5Util
import com.fenvolia.common.R
import com.fenvolia.common.Util
import com.fenvolia.common.UtilResources
import com.fenvolia.common.CommonApplication
import com.fenvolia.common.byteArray
import com.fenvolia.common.getCacheFile
import com.fenvolia.common.inputStream
import com.fenvolia.common.tryOrNull
import com.fenvolia.file.IFileWrapper
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

/**
 * Returns an empty array when the constant state is not a container state; children that yield no
 * bitmap are dropped.
 */
fun StateListDrawable.getBitmaps() : Array<Bitmap> {
    mutate()
    val state = constantState
    if (state !is DrawableContainer.DrawableContainerState) {
        return arrayOf()
    }
    val drawables = state.children!!
    return drawables.mapNotNull { it.bitmap }.toTypedArray()
}

fun String?.withBitmap(doIfExists: (image: Bitmap) -> Unit) {
    if (this == null) return
    ImageManager.getImage(CommonApplication.context, this)?.let {doIfExists(it)}
}

fun String?.getBitmap(): Bitmap? {
    if (this == null) return null
    return ImageManager.getImage(CommonApplication.context, this)
}

val Drawable?.bitmap: Bitmap?
    get() {
        // A StateListDrawable gives the first bitmap among its children; any other drawable goes
        // through drawableToBitmap.
        return if (this is StateListDrawable) {
            tryOrNull { getBitmaps().firstOrNull() }
        } else ImageManager.drawableToBitmap(this)
    }

@Throws(IOException::class)
fun ByteArray.getCacheFile(
    context: Context,
    fileName: String? = null,
    directoryPath: String? = null,
    overwrite: Boolean = false
): File {
    // The name is fileName or else the MD5 of the bytes, with "cachebitmap" only when no hash
    // comes back, always plus ".png"; so without a name, equal contents map to one file, which is
    // written only once unless overwrite is set.
    val name = (fileName
        ?: getMd5() ?: "cachebitmap") + ".png"
    val file = context.getCacheFile(name, directoryPath)
    if (!overwrite && file.exists()) return file
    toFile(file)
    return file
}

fun ByteArray.getMd5(): String? {
    return inputStream().getMd5()
}

fun InputStream.getMd5(): String? {
    return Md5Util.getMd5(this)
}

@Throws(IOException::class)
fun ByteArray.toFile(file: File): Long {
    return inputStream().toFile(file)
}

fun Drawable.tint(contextWithTheme: Context, color: Int): Drawable? {
    return UtilResources.tintDrawable(contextWithTheme, this, color)
}

@JvmOverloads
@Throws(IOException::class)
fun Bitmap.getCacheUri(
    context: Context,
    fileName: String? = null,
    directoryPath: String? = null,
    width: Int? = null,
    height: Int? = null
): Uri {
    // Resizes only when both width and height are given; otherwise the bitmap is written at its
    // own size.
    return Util.getUri((if (width != null && height != null) bitmapResizeNonNull(width, height) else this)
        .byteArray.getCacheFile(context, fileName, directoryPath))
}

fun String?.loadImage(placeholder: Int = R.drawable.image_placeholder, view: ImageView? = null, width: Int? = null, height: Int? = width): Bitmap? {
    if (this == null || isEmpty()) return null

    val context = CommonApplication.context
    var appInstalledBitmap: Bitmap? = null

    // Matches the scheme anywhere in the string, not only at its start.
    if (contains("android.resource://")) {
        try {
            appInstalledBitmap = ImageManager.getAndroidResourceBitmap(context, this, width, height)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            Util.handleException(context, e)
        }

    }

    // A resource that could not be loaded falls through to the local path lookup.
    if (appInstalledBitmap != null) {
        view?.setImageBitmap(appInstalledBitmap)
        return appInstalledBitmap
    } else {
        val path = FileLocations.getLocalPath(this) ?: return null

        val wrapper = IFileWrapper.fromPath(context!!, path)
        // Without read permission this returns null before Picasso is asked to load anything.
        if (!GenericActionRequestFileAccess.checkPermissionNotifyIfNot(context, path, IFileWrapper.FileAccessMode.Read, IFileWrapper.FileAccessType.File)) return null

        val uri = wrapper.uri
        var requestCreator: RequestCreator = ImageManager.getPicasso().load(uri)
        if(width != null && height != null)
            requestCreator = requestCreator.resize(width, height)
        // Only the call without a view returns a bitmap: Picasso's get loads at once and must not
        // run on the main thread, and any error is printed and turns into null. With a view the
        // load is asynchronous, the placeholder shows until it ends, and the call returns null.
        return if (view == null) {
            try {
                return requestCreator.get()
            } catch (e: Throwable) {
                e.printStackTrace()
            }



            null
        } else {
            requestCreator.placeholder(placeholder).into(view)
            null
        }
    }


}


@Throws(IOException::class)
fun InputStream.toFile(file: File) : Long {
    // An existing path that is not a file raises an IllegalStateException; if missing parent
    // directories cannot be made, 0 is returned and nothing is written.
    if (file.exists() && !file.isFile) {
        error("To write inputstream to file must pass file, was ${file.absolutePath}")
    }
    val parentFile = file.parentFile
    if (!parentFile.exists()) {
        if (!parentFile.mkdirs()) return 0;
    }
    // Returns the number of bytes copied; use closes both streams once the copy ends.
    return use { FileOutputStream(file).use { out -> copyTo(out) } }
}

fun Bitmap.bitmapResizeNonNull(targetWidth: Int, targetHeight: Int): Bitmap {
    var newWidth: Int
    var newHeight: Int
    // Keeps the aspect ratio and fixes one side only: a 200x100 bitmap with target 300x150 (ratio
    // 2.0, above 1) gets height 150 and width 150 * 2.0 = 300; with target 100x200 (ratio 0.5) it
    // gets width 100 and height 100 / 2.0 = 50. The other side can exceed the target, e.g. 400x100
    // to 300x150 gives 600x150.
    if (targetWidth != width || targetHeight != height) {
        // A non-positive target returns the original bitmap unscaled.
        if (targetHeight <= 0 || targetWidth <= 0) return this
        val aspectRatioBitmap: Float = width.toFloat() / height
        val aspectRatioTarget: Float = targetWidth.toFloat() / targetHeight

        // Landscape target keeps the target height, otherwise the target width
        if (aspectRatioTarget > 1) {
            newHeight = targetHeight
            newWidth = (newHeight * aspectRatioBitmap).toInt()
        } else {
            newWidth = targetWidth
            newHeight = (newWidth / aspectRatioBitmap).toInt()
        }
        return Bitmap.createScaledBitmap(this, newWidth, newHeight, true)
    }
    return this
}

fun String?.toIcon(width: Int? = null, height: Int? = width): Icon? {
    return loadImage(width = width, height = height)?.let {
        Icon.createWithBitmap(
            it
        )
    }
}

object ImageManager {
    @JvmStatic
    fun getPicasso(): Picasso = Picasso.with(CommonApplication.getContext())

    /** The image at a path, url or android.resource uri, loaded as loadImage does. */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun getImage(context: Context?, path: String): Bitmap? = path.loadImage()

    /** An "android.resource://package/type/name" or "android.resource://package/id" image, resized when both sizes are given. */
    @JvmStatic
    @Throws(PackageManager.NameNotFoundException::class)
    fun getAndroidResourceBitmap(context: Context?, uri: String, width: Int?, height: Int?): Bitmap? {
        val parsed = Uri.parse(uri)
        val packageName = parsed.authority ?: return null
        val resources = (context ?: return null).packageManager.getResourcesForApplication(packageName)
        val segments = parsed.pathSegments
        // One path segment is read as a numeric id, and a non-numeric one becomes 0; otherwise the
        // first segment is the type and the last the name, so ".../pkg/drawable/icon" looks up
        // drawable "icon". An id of 0 gives null.
        val id = if (segments.size == 1) segments[0].toIntOrNull() ?: 0 else resources.getIdentifier(segments.last(), segments.first(), packageName)
        if (id == 0) return null
        val bitmap = drawableToBitmap(resources.getDrawable(id, null)) ?: return null
        return if (width != null && height != null) bitmap.bitmapResizeNonNull(width, height) else bitmap
    }

    @JvmStatic
    fun drawableToBitmap(drawable: Drawable?): Bitmap? {
        if (drawable == null) return null
        // A BitmapDrawable hands back its own bitmap, with no copy made here.
        if (drawable is BitmapDrawable && drawable.bitmap != null) return drawable.bitmap
        // Other drawables are drawn onto a new ARGB_8888 bitmap at their intrinsic size; sizes
        // below 1, such as the -1 a color drawable reports, become 1 so createBitmap gets positive
        // dimensions.
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth.coerceAtLeast(1), drawable.intrinsicHeight.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }
}
