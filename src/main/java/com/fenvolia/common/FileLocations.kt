package com.fenvolia.common

import android.content.Context
import android.net.Uri
import android.os.Environment
import java.io.File

/**
 * Where the app keeps its files: the save folder in Downloads (plus the suffix chosen by
 * resetSaveFileLocation) and the older folder at the storage root that moveSaveFileLocation empties.
 */
object FileLocations {
    @Suppress("DEPRECATION")
    private fun legacyFolder(context: Context) = File(Environment.getExternalStorageDirectory(), context.appName())

    private fun folderToCopyStuffTo(context: Context) = File(getSaveFileLocationFolder(context, true), "Files")

    fun getSaveFileLocationFolder(context: Context, withSuffix: Boolean) =
        File(downloadsDirectory, context.appName() + if (withSuffix) currentSaveFileLocationSuffix ?: "" else "")

    fun getMoveSourceFolder(context: Context): File? = legacyFolder(context).takeIf { it != getMoveTargetFolder(context) }

    fun getMoveTargetFolder(context: Context): File? = getSaveFileLocationFolder(context, true)

    fun getFileToCopyStuffTo(context: Context, fileName: String) =
        File(folderToCopyStuffTo(context).apply { createDirectoryIfMissing() }, fileName)

    fun folderToCopyStuffToString(context: Context): String = folderToCopyStuffTo(context).absolutePath

    /**
     * The file path behind an external-storage document or tree uri; null for anything else.
     */
    fun getRealPath(context: Context, path: String): String? {
        val uri = path.contentUri ?: return null
        if (!uri.isExternalStorageUri()) return null
        val (volumeName, relative) = tryOrNull {
            if (uri.isTreeUri()) uri.getVolumeNameAndPathFromTreeUri() else uri.getVolumeNameAndPathFromDocumentUri()
        } ?: return null
        @Suppress("DEPRECATION")
        val root = if (volumeName == "primary") Environment.getExternalStorageDirectory().path
        else context.findStorageVolumeByName(volumeName)?.getVolumePath() ?: return null
        return "$root/$relative"
    }

    /**
     * A file:// uri becomes its path; other text stays as it is.
     */
    fun fixPath(path: String): String? = if (path.startsWith("file://")) Uri.parse(path).path else path

    /**
     * Web addresses have no local path and give null.
     */
    fun getLocalPath(path: String): String? = if (path.startsWith("http://") || path.startsWith("https://")) null else fixPath(path)
}
