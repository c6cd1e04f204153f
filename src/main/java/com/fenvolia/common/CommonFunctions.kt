/*
 * Kotlin helpers used across the common package: app-wide context and content-resolver lookups
 * through CommonApplication, string and uri parsing, a quoted comma-list format written by
 * joinList and read back by splitCommaWithTextSeparators, content-provider rows turned into maps,
 * and small conversions for bitmaps, streams and styled text. Every helper that needs a Context
 * without being given one goes through appContext, so those work only after
 * CommonApplication.onCreate has stored the application.
 */
package com.fenvolia.common

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.annotation.StringRes
import com.google.gson.Gson
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStream

/**
 * Catches every Throwable, errors included, and gives null, so a block whose real result is null
 * can't be told apart from one that failed.
 */
inline fun <T> tryOrNull(block: () -> T): T? = try {
    block()
} catch (t: Throwable) {
    null
}

fun appContext(): Context = CommonApplication.getContext()
fun getAppContext(): Context = appContext()

fun appContentResolver(): ContentResolver = appContext().contentResolver
val appContentResolver: ContentResolver
    @JvmName("appContentResolverProperty") get() = appContentResolver()
fun getAppContentResolver(): ContentResolver = appContentResolver()

fun Context.appName(): String = packageManager.getApplicationLabel(applicationInfo).toString()
fun getAppName(context: Context): String = context.appName()

fun String.withoutPrefix(prefix: String): String = removePrefix(prefix)

/** "ACCESS_FINE_LOCATION" gives "Access Fine Location". */
fun String.toReadableName(): String =
    split('_').filter { it.isNotEmpty() }.joinToString(" ") { it.lowercase().replaceFirstChar(Char::uppercase) }

/**
 * Uri.parse checks very little, so this gives null only when parsing throws, not for most
 * malformed text.
 */
fun String.parseUri(): Uri? = tryOrNull { Uri.parse(this) }

/** The string as a Uri when it is a content:// address, else null. */
val String.contentUri: Uri?
    get() = if (startsWith("content://")) parseUri() else null

fun String.decodeUriPart(): String? = Uri.decode(this)

/**
 * Below API 30 there is no all-files permission to grant, so the check passes; from 30 on,
 * Environment decides.
 */
fun hasManageAllFilesAccess(): Boolean = Build.VERSION.SDK_INT < 30 || Environment.isExternalStorageManager()

fun Context.getStringRes(@StringRes id: Int): String = getString(id)
fun stringFromResource(@StringRes id: Int): String = appContext().getString(id)
fun string(@StringRes id: Int): String = stringFromResource(id)

/** Joins with commas, quoting items that hold a comma or a quote; splitCommaWithTextSeparators reads it back. */
fun List<String>.joinList(): String =
    joinToString(",") { if (it.contains(',') || it.contains('"')) "\"" + it.replace("\"", "\"\"") + "\"" else it }

/**
 * Walks the text once: a quote toggles quoted mode, and a comma outside quotes ends an item. Each
 * item is trimmed and empty ones are dropped, so x, "y,z" ,, gives the two items x and y,z. Spaces
 * at the ends of a quoted item are trimmed too, and an empty item written by joinList doesn't come
 * back.
 */
fun CharSequence.splitCommaWithTextSeparators(): List<String> {
    val items = mutableListOf<String>()
    val current = StringBuilder()
    var quoted = false
    var i = 0
    while (i < length) {
        val c = this[i]
        when {
            // This case must come before the toggle case; otherwise a doubled quote inside quotes
            // would close and reopen the quote and lose the literal quote.
            c == '"' && quoted && i + 1 < length && this[i + 1] == '"' -> { current.append('"'); i++ }
            c == '"' -> quoted = !quoted
            c == ',' && !quoted -> { items.add(current.toString().trim()); current.setLength(0) }
            else -> current.append(c)
        }
        i++
    }
    // The text after the last comma is still pending when the loop ends, so it is added here as
    // the final item.
    items.add(current.toString().trim())
    return items.filter { it.isNotEmpty() }
}

/** One map of column name to value per row. */
@JvmOverloads
fun Context.queryContent(uri: Uri, projection: Array<String>? = null, selection: String? = null, selectionArgs: Array<String>? = null): List<Map<String, Any?>> =
    contentResolver.query(uri, projection, selection, selectionArgs, null)?.use { cursor ->
        val rows = mutableListOf<Map<String, Any?>>()
        // Values are read by each cell's stored type: integers come back as Long, floats as
        // Double, blobs as ByteArray, nulls as null and anything else as String.
        while (cursor.moveToNext()) {
            rows.add(cursor.columnNames.withIndex().associate { (i, name) ->
                name to when (cursor.getType(i)) {
                    android.database.Cursor.FIELD_TYPE_INTEGER -> cursor.getLong(i)
                    android.database.Cursor.FIELD_TYPE_FLOAT -> cursor.getDouble(i)
                    android.database.Cursor.FIELD_TYPE_BLOB -> cursor.getBlob(i)
                    android.database.Cursor.FIELD_TYPE_NULL -> null
                    else -> cursor.getString(i)
                }
            })
        }
        // use closes the cursor even when reading throws, and a null cursor from query gives the
        // empty list.
        rows
    } ?: emptyList()

fun jsonSerializer(): Gson = GsonHolder.gson

fun CompositeDisposable.addDisposable(disposable: Disposable): CompositeDisposable = apply { add(disposable) }

/**
 * Encodes the bitmap as PNG; PNG is lossless, so the quality of 100 has no effect.
 */
val Bitmap.byteArray: ByteArray
    get() = ByteArrayOutputStream().also { compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()

/** A file named name in directoryPath, or in the cache folder when no directory is given. */
fun Context.getCacheFile(name: String, directoryPath: String?): File =
    File(directoryPath?.let { File(it).apply { mkdirs() } } ?: cacheDir, name)

fun ByteArray.inputStream(): InputStream = ByteArrayInputStream(this)

/**
 * The span covers the whole text, and EXCLUSIVE_EXCLUSIVE leaves text later inserted at either end
 * uncoloured.
 */
fun coloredText(text: String, color: Int): CharSequence =
    SpannableString(text).apply { setSpan(ForegroundColorSpan(color), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }

fun isLicenseKeySet(key: String?): Boolean = !key.isNullOrEmpty()

/** A toast from any thread. */
fun showToast(message: String) = Util.showMessage(appContext(), message)
