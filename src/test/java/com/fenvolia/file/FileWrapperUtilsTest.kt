package com.fenvolia.file

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Process
import android.os.storage.StorageManager
import android.provider.DocumentsContract
import com.fenvolia.common.FileLocations
import com.fenvolia.common.getMountedStorageVolumes
import com.fenvolia.common.getVolumeName
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.StorageVolumeBuilder
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FileWrapperUtilsTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun addVolume(uuid: String, state: String) = shadowOf(context.getSystemService(StorageManager::class.java)).addStorageVolume(
        StorageVolumeBuilder(uuid, File("/storage/$uuid"), uuid, Process.myUserHandle(), state).setFsUuid(uuid).setIsPrimary(false).setIsRemovable(true).build()
    )

    @Test
    fun aPersistedFolderGrantTurnsPathsUnderItIntoDocuments() {
        addVolume("1234-ABCD", Environment.MEDIA_MOUNTED)
        addVolume("9999-0000", Environment.MEDIA_UNMOUNTED)
        assertEquals(listOf("1234-ABCD"), context.getMountedStorageVolumes().map { it.getVolumeName() })

        val tree = Uri.parse("content://com.android.externalstorage.documents/tree/1234-ABCD%3AMusic")
        context.contentResolver.takePersistableUriPermission(tree, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        val inside = FileWrapperUtils.fromPath(context, "/storage/1234-ABCD/Music/a.mp3")
        assertEquals(DocumentsContract.buildDocumentUriUsingTree(tree, "1234-ABCD:Music/a.mp3"), inside.uri)
        assertEquals("/storage/1234-ABCD/Music/a.mp3", FileLocations.getRealPath(context, DocumentsContract.buildDocumentUri(tree.authority, "1234-ABCD:Music/a.mp3").toString()))

        // "Music2" is not inside the granted "Music", so it stays a plain file and its picker opens on Music2.
        val outside = FileWrapperUtils.fromPath(context, "/storage/1234-ABCD/Music2/a.mp3")
        assertEquals(Uri.fromFile(File(outside.path)), outside.uri)
        val intent = FileWrapperUtils.getAccessRequestIntent(context, outside.path, IFileWrapper.FileAccessMode.Write, IFileWrapper.FileAccessType.File)
        assertEquals("1234-ABCD:Music2", DocumentsContract.getDocumentId(intent.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI)!!))
        assertEquals(Intent.FLAG_GRANT_WRITE_URI_PERMISSION, intent.flags and Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
    }
}
