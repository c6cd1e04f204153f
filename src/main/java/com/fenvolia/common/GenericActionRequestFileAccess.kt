/*
 * Checks whether a file can be read or written and, if not, posts a notification whose tap action
 * is an instance of this class. All the check overloads end in the IFileWrapper version, which
 * calls hasAccess first. Executing the action opens a blank activity and shows an explanation
 * notice and a message. It then launches the access-request intent, collects the returned URIs and
 * takes persistable read and write grants on each. The background variant runs the same check on
 * the main dispatcher through the app coroutine scope.
 */
package com.fenvolia.common

import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat

import com.fenvolia.common.activity.BrowseForFiles
import com.fenvolia.common.genericactions.GenericAction
import com.fenvolia.common8.ApiLevels
import com.fenvolia.common8.NotificationInfo
import com.fenvolia.file.FileWrapperUtils
import com.fenvolia.file.IFileWrapper
import com.fenvolia.reactive.ActivityBlankRx
import com.fenvolia.reactive.ReactiveRunner
import com.fenvolia.reactive.rx.util.DialogRx

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Only the path string is kept, so the wrapper is rebuilt from it with fromPath each time execute
 * runs.
 */
class GenericActionRequestFileAccess(val path: String, val mode: IFileWrapper.FileAccessMode, val type: IFileWrapper.FileAccessType) : GenericAction() {
    override fun execute(context: Context) {
        ReactiveRunner.runWithBlankActivity<ActivityBlankRx> {
            run {
                val intent = FileWrapperUtils.getAccessRequestIntent(
                    context,
                    FileWrapperUtils.fromPath(context, path).getPath(),
                    mode,
                    type
                )
                // The notice and the message naming the path are run in turn before the picker
                // intent is launched, so the user sees both explanations before choosing a folder.
                DialogRx.showNotice(
                    DialogRx.NoticeArgs(
                        it,
                        "pickimagefrompathnotshortcuts",
                        getResourceString(ResourceStrings.pickFolderExplanation)
                    )
                ).run()
                DialogRx.showMessage(
                    it,
                    "Picking Folder",
                    "Please select the folder where $path resides from the following screen."
                ).run()
                // Turns the picker result into URI strings. A single dataString wins and gives a
                // list of one. Otherwise every ClipData item with a URI is collected. A null
                // result, or no data at all, throws noSelectionError.
                val uris = intent.getActivityResult { resultIntent ->
                    if (resultIntent == null) throw BrowseForFiles.BrowseForFilesErrors.noSelectionError()
                    resultIntent.dataString?.let { return@getActivityResult arrayListOf(it) }

                    // Multi-item ClipData is read only on API 18 and above. Below that, a missing
                    // dataString counts as no selection.
                    if (ApiLevels.isBelow(18)) throw BrowseForFiles.BrowseForFilesErrors.noSelectionError()
                    val clipData = resultIntent.clipData ?: throw BrowseForFiles.BrowseForFilesErrors.noSelectionError()

                    val returnedUris = arrayListOf<String>()
                    (0 until clipData.itemCount).forEach { index ->
                        clipData.getItemAt(index)?.uri?.toString()?.let(returnedUris::add)
                    }
                    returnedUris
                }.run()
                // Entries that fail parseUri are skipped. Persistable grants keep access across
                // device restarts, and both read and write are taken whatever the mode was.
                uris.forEach {
                    it?.parseUri()?.let { uri ->
                        getAppContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    }
                }
            }
        }
    }

    companion object {

        /**
         * The id is built from the path, so repeat failures for one file share a notification id
         * while different files get separate ones.
         */
        private fun notificationId(wrapper: IFileWrapper) = "GenericActionRequestFileAccess${wrapper.getPath()}"

        fun hasAccess(fileWrapper: IFileWrapper, mode: IFileWrapper.FileAccessMode, type: IFileWrapper.FileAccessType): Boolean {
            // A file that does not exist counts as accessible, so no notification is posted for
            // it.
            if(!fileWrapper.exists()) return true
            return when (mode) {
                IFileWrapper.FileAccessMode.Read -> fileWrapper.canRead()
                // Write access is judged by the parent directory, and a null parent means no
                // access.
                IFileWrapper.FileAccessMode.Write -> fileWrapper.getParentWrapper()?.canWrite()?:false
            }
        }

        @JvmStatic
        fun checkPermissionNotifyIfNot(context: Context, file: IFileWrapper, mode: IFileWrapper.FileAccessMode, type: IFileWrapper.FileAccessType): Boolean {
            return checkPermissionNotifyIfNot(file, mode, type)
        }

        @JvmStatic
        fun checkPermissionNotifyIfNot(context: Context, file: File, mode: IFileWrapper.FileAccessMode, type: IFileWrapper.FileAccessType): Boolean =
                checkPermissionNotifyIfNot(FileWrapperUtils.fromFile(context, file), mode, type)

        @JvmStatic
        fun checkPermissionNotifyIfNot(context: Context, path: String, mode: IFileWrapper.FileAccessMode, type: IFileWrapper.FileAccessType): Boolean =
                checkPermissionNotifyIfNot(FileWrapperUtils.fromPath(context, path), mode, type)

        @JvmStatic
        fun checkPermissionNotifyIfNot(
            fileWrapper: IFileWrapper,
            mode: IFileWrapper.FileAccessMode,
            type: IFileWrapper.FileAccessType
        ): Boolean {
            // Returns true with no side effects when access exists. Otherwise it posts the
            // notification and returns false, so callers must treat false as not yet accessible.
            if (hasAccess(fileWrapper, mode, type)) return true

            val path = fileWrapper.getPath()
            val appLabel = Util.getAppLabel()
            val text = "Tap here to give $appLabel permission to access $path. " + "Uninstall and re-install the app if permission granting is not working."
            val genericAction = GenericActionRequestFileAccess(fileWrapper.getPath(), mode, type)

            val title = "Can't Access File"

            val notificationInfo = NotificationInfo(getAppContext())
                    .setTitle(title)
                    .setText(text)
                    .setId(notificationId(fileWrapper))
                    .setChannelId("nofileaccess")
                    .setChannelName("No File Access")
                    .setStatusBarIcon(NotificationIcons.fileAccess)
                    .setIconResource(NotificationIcons.fileAccess)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setVibrationPattern("0,200,100,200")
                    .setDismissOnTouch(true)

            // Tapping the notification runs a new action carrying the same path, mode and type.
            notificationInfo.setActionActivity(genericAction)

            notificationInfo.notifyAutomaticType()
            return false
        }

        @JvmStatic
        fun checkPermissionNotifyIfNotInBackground(context: Context, file: IFileWrapper, mode: IFileWrapper.FileAccessMode, type: IFileWrapper.FileAccessType) {
            // The call returns at once and the Boolean result is dropped, so callers only get the
            // notification side effect.
            CommonApplication.getCoroutineScope().launch {
                withContext(Dispatchers.Main) {
                    checkPermissionNotifyIfNot(context, file, mode, type)
                }
            }
        }
    }
}
