/*
 * Helpers for storage volumes, for persisted document-URI grants and for relocating the app's save
 * folder. Volume lookups go through getMountedStorageVolumes, which keeps only mounted volumes.
 * Each volume directory is read through the hidden mPath field on older APIs, or through the
 * public directory property otherwise. The save-folder suffix lives in two preferences.
 * resetSaveFileLocation picks a new number with findFreeSaveFileLocationSuffix, stores its
 * formatted form and marks it saved. moveFiles then moves the contents file by file between two
 * folders.
 */
package com.fenvolia.common

import android.content.Context
import android.content.UriPermission
import android.net.Uri
import android.os.Environment
import android.os.storage.StorageManager
import android.os.storage.StorageVolume
import android.provider.DocumentsContract
import com.fenvolia.common8.ApiLevels
import java.io.File

/**
 * This is read once when the file's top-level properties initialise, whereas
 * externalDownloadsDirectory reads the folder again on each access.
 */
val downloadsDirectory: File = externalDownloadsDirectory

fun Uri.isDocumentUri() = DocumentsContract.isDocumentUri(appContext(), this)
fun Uri.isExternalStorageUri() = authority == DocumentsContract.EXTERNAL_STORAGE_PROVIDER_AUTHORITY
fun Uri.isMediaDocumentUri() = authority == "com.android.providers.media.documents"
/**
 * Below API 24 a heuristic is used: the URI text must contain "tree" and its authority must be the
 * external-storage provider.
 */
fun Uri.isTreeUri() = if (ApiLevels.isAtLeast(24)) {
    DocumentsContract.isTreeUri(this)
} else {
    this.toString().contains("tree").let {
        if (it) {
            isExternalStorageUri()
        } else {
            it
        }
    }
}

/**
 * Returns false if either folder is null or the source is missing. Otherwise it creates the target
 * and moves the contents.
 */
fun moveFiles(from: File?, to: File?): Boolean {
    from ?: return false
    if (!from.exists())
        return false
    to ?: return false

    to.mkdirs()
    return from.moveRecursively(to)
}

fun Context.moveSaveFileLocation() = moveFiles(FileLocations.getMoveSourceFolder(this), FileLocations.getMoveTargetFolder(this))

/**
 * Moves a file, or each file of a tree, with renameTo. For a directory, each child goes to
 * to/childName, and the result is true if at least one child returned true. An empty directory
 * returns false. Source folders stay in place after their contents are moved. A failed rename, or
 * a parent folder that can't be created, throws instead of returning false.
 */
private fun File.moveRecursively(to: File?): Boolean {
    to ?: return false
    if (!exists())
        return false
    if (isDirectory) {
        val list = listFiles() ?: arrayOf()
        if (list.isEmpty())
            return false
        return list
            .map { it.moveRecursively(File(to, it.name)) }
            .let {
                if (it.isEmpty())
                    return false
                // This is true when any child returned true, so the results [false, true] give
                // true.
                !it.none { moved ->
                    moved
                }
            }
    }
    val parent = to.parentFile
    // The parent is created only when it is missing. A null parent, or a failed mkdirs, aborts the
    // move with an exception.
    if ((parent == null || !parent.exists()) && (parent == null || !parent.mkdirs()))
        throw RuntimeException("Can't create dir $parent")
    return if (renameTo(to))
        true
    else
        throw RuntimeException("Can't rename $this to $to")
}

fun Context.resetSaveFileLocation() {
    // Passing resetting = true ignores any saved suffix. A null result is stored as an empty
    // suffix.
    saveFileLocationSuffix = findFreeSaveFileLocationSuffix(this, true).formatSuffix()
    saveFileLocationSuffixSaved = true
}

/**
 * Both values are backed by preferences and are read by findFreeSaveFileLocationSuffix and
 * currentSaveFileLocationSuffix.
 */
private var saveFileLocationSuffixSaved: Boolean by BooleanPreference(prefName = "saveFileLocationSuffixSaved")
private var saveFileLocationSuffix: String? by StringPreference(prefName = "saveFileLocationSuffix")

/**
 * Throws ReflectionException for a null receiver or a missing mPath field; getVolumeDirectory
 * wraps the call in tryOrNull.
 */
private fun StorageVolume?.getVolumeDirectoryReflective(): File? {
    if (this == null)
        throw ReflectionException("reflection instance is null")
    return this.javaClass.getDeclaredFieldByName("mPath", null, true).get(this) as File?
}

// Below API 30 the volume directory is only reachable through the hidden mPath field
fun StorageVolume.getVolumeDirectory() = if (ApiLevels.isBelow(30)) tryOrNull { getVolumeDirectoryReflective() } else directory

/**
 * Counts a folder as empty when it holds no regular files at any depth. A path whose listFiles
 * returns null also counts as empty. For example, a/b/c with only folders is empty, but adding
 * a/b/x.txt makes it non-empty.
 */
fun File.isEmptyTree(): Boolean {
    val files = listFiles() ?: return true
    if (files.isEmpty())
        return true
    val (regularFiles, directories) = files.partition { it.isFile }
    if (regularFiles.isNotEmpty())
        return false
    if (directories.isEmpty())
        return true
    return directories.all { it.isEmptyTree() }
}

fun File.createDirectoryIfMissing() {
    if (!exists())
        mkdirs()
}

/**
 * Gives back the saved suffix unless resetting. Otherwise it returns null when the base save
 * folder holds files. If not, it tries base, base2, base3 and so on, returning the first number
 * whose folder is missing or holds files. Example: if base exists but is empty and base2 is
 * missing, the result is 2.
 */
private fun findFreeSaveFileLocationSuffix(context: Context, resetting: Boolean): Int? {
    if (saveFileLocationSuffixSaved && !resetting)
        return saveFileLocationSuffix?.toIntOrNull()
    fun findFreeName(): Int? {
        val base = FileLocations.getSaveFileLocationFolder(context, false)
        if (!base.isEmptyTree())
            return null

        fun getName(nameNumber: Int) = base.absolutePath + nameNumber.formatSuffix()

        // The sequence is unbounded, so the search stops only at a match.
        return generateSequence(1) { it + 1 }
            .asSequence()
            .map { nameNumber ->
                File(getName(nameNumber)) to nameNumber
            }
            .firstOrNull { (file, _) ->
                !file.exists() || !file.isEmptyTree()
            }?.second
    }
    return findFreeName()
}

/**
 * Returns an empty array below API 24 or when no StorageManager is available. From API 31 it reads
 * recentStorageVolumes. Only volumes that are mounted or mounted read-only are kept.
 */
fun Context.getMountedStorageVolumes(): Array<StorageVolume> {
    if (ApiLevels.isBelow(24)) return arrayOf()
    return storageManager?.run {
        if (ApiLevels.isBelow(31))
            storageVolumes
        else
            recentStorageVolumes
    }?.filterNotNull()?.filter {
        it.state in listOf(Environment.MEDIA_MOUNTED, Environment.MEDIA_MOUNTED_READ_ONLY)
    }?.toTypedArray()
        ?: arrayOf()
}

fun StorageVolume.getVolumePath() = getVolumeDirectory()?.toString()

/**
 * Finds a persisted grant whose volume name matches and whose path occurs inside the given path.
 * Grants whose URI can't be parsed are skipped.
 */
fun Context.findPersistedUriPermission(path: String, volumeName: String): UriPermission? =
    contentResolver.persistedUriPermissions
        .find {
            val uri = it.uri
            val isTree = uri.isTreeUri()
            val volumeNameAndPath = tryOrNull {
                if (isTree) uri.getVolumeNameAndPathFromTreeUri() else uri.getVolumeNameAndPathFromDocumentUri()
            } ?: return@find false
            // Tree paths get a trailing slash, so tree primary:Docs matches
            // /storage/emulated/0/Docs/a.txt but not .../Documents.
            val partialPath = if (isTree) "${volumeNameAndPath.path}/" else volumeNameAndPath.path
            volumeNameAndPath.volumeName == volumeName && path.contains(partialPath)
        }

fun Uri.getTreeDocumentIdFromUri() = DocumentsContract.getTreeDocumentId(this)
fun Uri.getVolumeNameAndPathFromTreeUri(): VolumeNameAndPath? = getTreeDocumentIdFromUri().getVolumeNameAndPath()
fun Uri.getDocumentIdFromUri() = DocumentsContract.getDocumentId(this)
fun Uri.getVolumeNameAndPathFromDocumentUri(): VolumeNameAndPath? = getDocumentIdFromUri().getVolumeNameAndPath()

/**
 * Splits a document id such as primary:Music/x at the colons and keeps only the first two parts,
 * so primary:a:b gives the path a. An id without a colon gives null.
 */
private fun String.getVolumeNameAndPath(): VolumeNameAndPath? {
    if (!this.contains(":"))
        return null
    return split(":").let {
        VolumeNameAndPath(it[0], it[1])
    }
}

/**
 * Uses "primary" for a null volume, for anything below API 24, and for a non-primary volume with
 * no UUID. Other non-primary volumes are named by their UUID.
 */
fun StorageVolume?.getVolumeName() =
    if (this == null)
        "primary"
    else
        if (ApiLevels.isAtLeast(24)) {
            if (isPrimary) "primary" else uuid ?: "primary"
        } else "primary"

/**
 * Null and values up to 1 become an empty string, so 1 gives "" and 2 gives "2".
 */
private fun Int?.formatSuffix() = if (this?.let { it > 1 } != true) "" else toString()

val currentSaveFileLocationSuffix get() = saveFileLocationSuffix
/**
 * The cast is nullable, so a missing service yields null.
 */
val Context.storageManager get() = getSystemService(Context.STORAGE_SERVICE) as StorageManager?

fun Context.findStorageVolumeByName(volumeName: String) =
    getMountedStorageVolumes().find {
        volumeName == it.getVolumeName()
    }

fun Context.findStorageVolumeByPath(path: String) =
    getMountedStorageVolumes().find {
        // Matches by path prefix, so /storage/emulated/0/Download finds the volume at
        // /storage/emulated/0; the first match wins.
        it.getVolumePath()?.let { path.startsWith(it) } ?: false
    }

val externalDownloadsDirectory get() = @Suppress("DEPRECATION") Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
