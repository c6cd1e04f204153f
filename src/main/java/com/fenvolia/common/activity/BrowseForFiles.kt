/*
 * Lets a preference screen pick one or more file paths and writes them, comma-joined, into an
 * edit-text preference. createResult either reads image selections from the current text or calls
 * pickFilePaths. That shows a type dialog (app icons, Ipack icons, files, URL) and dispatches to a
 * picker in pickAndCopyFiles. The results then pass through processUris, and content URIs can be
 * copied to a local file. The dialogs' Singles are resolved one after another inside
 * singleFromBlock or deferSingle. When storage permission is missing, subscribe first requests it,
 * and onPermissionResult completes or fails the shared subject to resume or abort the browse.
 */
package com.fenvolia.common.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.preference.EditTextPreference
import android.provider.MediaStore
import android.provider.OpenableColumns
import cancellation.CancelledException
import com.fenvolia.common.CommonApplication
import com.fenvolia.common.ContextResourceHelper
import com.fenvolia.common.FileLocations
import com.fenvolia.common.R
import com.fenvolia.common.Util
import com.fenvolia.common.appContentResolver
import com.fenvolia.common.browseforstuff.ActivitySelectImages
import com.fenvolia.common.contentUri
import com.fenvolia.common.decodeUriPart
import com.fenvolia.common.dialogs.list.DialogListItems
import com.fenvolia.common.getActivityResult
import com.fenvolia.common.getStringRes
import com.fenvolia.common.joinList
import com.fenvolia.common.queryContent
import com.fenvolia.common.splitCommaWithTextSeparators
import com.fenvolia.common.tasker.PreferenceActivitySingle
import com.fenvolia.common.tryOrNull
import com.fenvolia.common8.ApiLevels
import com.fenvolia.reactive.rx.util.DialogRx
import io.reactivex.Single
import io.reactivex.subjects.CompletableSubject
import listitems.DialogListItem
import progress.DialogProgress
import rxtools.deferSingle
import rxtools.invoke
import rxtools.logException
import rxtools.singleFromBlock
import rxtools.subscribeSingle
import java.io.FileOutputStream

/**
 * allowUrl and allowAppIcons default to showFileOptions. In pickFilePaths, showFileOptions decides
 * whether Ipack icons are offered, and allowFolders decides whether the Files entry appears.
 */
class BrowseForFiles @JvmOverloads constructor(
    context: PreferenceActivitySingle,
    requestCode: Int,
    preference: EditTextPreference?,
    private val allowMultiple: Boolean = false,
    private val type: String = "*/*",
    private val showFileOptions: Boolean = false,
    private val enabledOverride: (() -> Boolean)? = null,
    private val allowUrl: Boolean = showFileOptions,
    private val allowIpackIcons: Boolean = false,
    private val allowAppIcons: Boolean = showFileOptions,
    private val allowIconPacks: Boolean = true,
    private val allowFiles: Boolean = false,
    private val allowFolders: Boolean = true
) : BrowseForRx<List<String>>(context, requestCode, preference) {

    /**
     * Only created in subscribe when permission is missing. onPermissionResult must not run for
     * this request code before that, or the lateinit access throws.
     */
    lateinit var subject: CompletableSubject

    override val title: String get() = "Find files"

    override fun canBrowse(): Boolean {
        // When an override is given, it replaces the base check entirely rather than combining
        // with it.
        return enabledOverride?.invoke() ?: super.canBrowse()
    }

    /**
     * A missing edit text or null text counts as empty, the same as "".
     */
    private val hasText: Boolean
        get() {
            val text = editText()?.text
            return !(text.isNullOrEmpty())
        }

    override fun createResult(): Single<List<String>> {
        return singleFromBlock {
            val list = ArrayList<String>()
            // The multi-image path hands the current comma list to ActivitySelectImages. A null
            // selection leaves the list empty, which ends as a cancellation below.
            if (allowMultiple && type == "image/*") {
                val selectedImages =
                    ActivitySelectImages.getSelectedImages(editText().text.splitCommaWithTextSeparators())
                if (selectedImages != null) {
                    list.addAll(selectedImages.map { it.path })
                }
            } else {
                // pickFilePaths shows any error itself and returns null, so a failed pick just
                // leaves the list empty.
                pickFilePaths(
                    context,
                    type,
                    allowMultiple,
                    showFileOptions,
                    allowUrl,
                    allowAppIcons,
                    allowIconPacks,
                    allowFolders
                )?.let {
                    // Splits the joined string back into entries, reversing
                    // filesToString/joinList.
                    list.addAll(it.splitCommaWithTextSeparators())
                }
                var addOnTop = false
                // The dialog is only shown when there is existing text to keep and multiple files
                // are allowed. For example, with existing "a,b" and picked "c", a true answer
                // gives [a, b, c], with the existing entries first.
                if (hasText && allowMultiple) {
                    addOnTop =
                        DialogRx.twoChoices(
                            context,
                            context.getString(R.string.title_add_files),
                            "Add file or replace existing files?",
                            context.getString(R.string.add_files),
                            context.getString(R.string.dialog_replace)
                        )()
                }
                if (addOnTop) {
                    list.addAll(0, editText().text.splitCommaWithTextSeparators())
                }
            }
            // An empty selection becomes a cancellation, so no result is formatted or delivered.
            if (list.size != 0)
                list.toList()
            else {
                throw cancelledException()
            }
        }
    }

    override val helpText: String get() = "Need help selecting a file?"

    override fun formatResult(result: List<String>): String {
        return filesToString(result)
    }

    fun onPermissionResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ): Boolean {
        // Returns false for other request codes so the caller can route them elsewhere.
        if (requestCode != this.requestCode) return false
        val hasPermission =
            Util.checkPermissionResult(context, requestCode, this.requestCode, permissions, grantResults, true)
        if (hasPermission) {
            subject.onComplete()
        } else {
            subject.onError(SecurityException("File Access is needed."))
        }
        return hasPermission
    }

    /**
     * Without file permission it asks for it first and browses once onPermissionResult reports a
     * grant.
     */
    override fun subscribe() {
        if (hasFilePermissions()) return super.subscribe()
        subject = CompletableSubject.create()
        // Errors go to the same errorHandler that BrowseForRx uses for a failed browse.
        subject.subscribe({ super.subscribe() }, errorHandler)
        context.requestPermissions(storagePermissions(), requestCode)
    }

    object BrowseForFilesErrors {
        /**
         * No selection is reported as the same cancellation used everywhere else in this class.
         */
        fun noSelectionError(): Throwable = cancelledException()
    }

    companion object {
        /**
         * Entries come in a fixed order: app icons, Ipack icons, files, URL. Their keys are the
         * type strings that pickAndCopyFiles dispatches on.
         */
        private fun buildTypeItems(
            showIconPackIcons: Boolean,
            showAppIcons: Boolean,
            showUrl: Boolean,
            showFiles: Boolean
        ): DialogListItems {
            val result = DialogListItems()
            // Each list icon is 32dp, converted to pixels.
            val iconSize = ContextResourceHelper.dpToPx(32)
            if (showAppIcons) {
                result.add(DialogListItem("appicons", "App Icons", R.drawable.icon_app_icons, iconSize))
            }
            if (showIconPackIcons) {
                result.add(DialogListItem("ipackicons", "Ipack Icons", R.drawable.icon_ipack, iconSize))
            }
            if (showFiles) {
                result.add(DialogListItem("files", "Files", R.drawable.icon_files, iconSize))
            }
            if (showUrl) {
                result.add(
                    DialogListItem(
                        "url",
                        CommonApplication.getContext().getString(R.string.url),
                        R.drawable.icon_url,
                        iconSize
                    )
                )
            }
            return result
        }

        fun browseFiles(
            context: Activity,
            type: String = "image/*",
            allowMultiple: Boolean = true
        ): Single<List<String>> = deferSingle {
            // Deferred so the dialogs only run on subscription. Icon pack and app icon entries are
            // on, and showUrl follows showIconPackIcons, so it is on too.
            Single.just(pickFilesOfType(context, type, allowMultiple, true, true))
        }

        private fun processUris(
            urls: ArrayList<String>,
            processPaths: Boolean = true,
            convertRelativeToAbsolute: Boolean = false,
            convertResourcePathToAbsolute: Boolean = false
        ): List<String> {
            // Without processPaths, only nulls are dropped. Otherwise each entry becomes its real
            // path (or stays as is), then optionally goes through fixPath and getFullPath.
            return if (!processPaths) {
                urls.filterNotNull()
            } else {
                urls.filterNotNull()
                    .map { FileLocations.getRealPath(CommonApplication.getContext(), it) ?: it }
                    .map { path -> if (convertResourcePathToAbsolute) FileLocations.fixPath(path) else path }
                    .map { path -> if (convertRelativeToAbsolute) Util.getFullPath(path) ?: path!! else path!! }
            }
        }

        /**
         * Only the chosen app's icon path is returned, as a one-element list.
         */
        private fun Activity.pickAppIcons(): ArrayList<String> {
            val app = DialogRx.app(
                this,
                DialogRx.AppArgs(true, false)
            )()
            return arrayListOf(app.iconPath)
        }

        private fun Activity.pickIpackIcons(): ArrayList<String> {
            // Opens a chooser for the Ipack icon-select action. The returned data string is the
            // icon path.
            val intent = Intent.createChooser(
                Intent("net.dinglisch.android.ipack.actions.ICON_SELECT"),
                "Choose An Ipack"
            )
            val result = intent.getActivityResult { resultIntent: Intent? -> resultIntent.dataIpackPath() }
            return arrayListOf(result())
        }

        private fun Intent?.dataIpackPath(): String {
            // A missing result intent or data string is treated as the user cancelling.
            return this?.dataString ?: throw cancelledException()
        }

        /**
         * A single dataString takes priority over clipData. Otherwise each non-null clip item URI
         * is added in order, so three picked documents give three strings. Clip data with zero
         * items yields an empty list.
         */
        private fun Intent?.urls(): ArrayList<String> {
            if (this == null) {
                throw cancelledException()
            }
            if (dataString != null) {
                return arrayListOf(dataString!!)
            }
            // Below API 18 this code does not read clipData, so the absence of a data string means
            // cancellation.
            if (ApiLevels.isBelow(18)) {
                throw cancelledException()
            }
            val clips = this.clipData ?: throw cancelledException()
            val result = ArrayList<String>()
            for (index in 0 until clips.itemCount) {
                val uri = clips.getItemAt(index).uri
                if (uri != null) {
                    uri.toString()?.let { result.add(it) }
                }
            }
            return result
        }

        private fun Activity.showPickImageDialog(): DialogRx.DialogButton {
            // Shows an instructions dialog keyed by a fixed id and waits for it. Callers ignore
            // both its button and any failure.
            return DialogRx.instructions(
                DialogRx.InstructionsArgs(
                    this,
                    "pickimagefrompathnotshortcuts",
                    getStringRes(R.string.pick_image_from_external_folder)
                )
            ).blockingGet()
        }

        private fun Activity.promptDirectUrl(): ArrayList<String> {
            val url = DialogRx.input(
                this,
                CommonApplication.getContext().getString(R.string.url),
                "Insert a direct URL for the file",
                null
            )
            // The typed text is returned as is, without checking that it is a URL.
            return arrayListOf(url())
        }

        private fun Activity.pickIconPackIcon(): ArrayList<String> {
            val icon = DialogRx.iconPackIcon(this)
            return arrayListOf(icon().iconUri)
        }

        /**
         * Runs the picker for the chosen type key and normalizes the paths. For content URIs, it
         * offers to copy each one to a normal file. An unknown key cancels. The "files" branch
         * resolves the Single from next before processing.
         */
        private fun Activity.pickAndCopyFiles(
            type: String,
            convertRelativeToAbsolute: Boolean,
            processPaths: Boolean,
            next: (Activity) -> Single<List<String>>
        ): List<String> {
            val fileSelectionResults = ArrayList<String>()
            fileSelectionResults.addAll(
                when (type) {
                    "ipackicons" -> pickIpackIcons()
                    "iconpackicons" -> pickIconPackIcon()
                    "url" -> promptDirectUrl()
                    "files" -> next(this)()
                    "appicons" -> pickAppIcons()
                    else -> throw cancelledException()
                }
            )
            // Counts how often the content-path warning was shown, so it appears at most once per
            // call.
            var instructionsShown = 0
            return processUris(
                fileSelectionResults,
                processPaths,
                convertRelativeToAbsolute
            ).map { url ->
                // content:// paths don't work everywhere, so offer to copy the file to a normal path
                if (url.startsWith("content")) {
                    val uri = url.contentUri
                    if (uri != null) {
                        // A failed or null answer counts as "no", so the content URI is kept.
                        if (tryOrNull { confirmCopyPath() } ?: false) {
                            val inputStream = appContentResolver.openInputStream(uri)
                            val displayName = tryOrNull { getDisplayName(uri) }
                                ?: uri.toString().substringAfter("/").decodeUriPart()?.substringAfter("/")
                                ?: tryOrNull { askFileName() }
                                ?: "file"
                            val dst = FileLocations.getFileToCopyStuffTo(this, displayName)
                            val progress = DialogProgress.show(this, "Copying $displayName...")
                            try {
                                // On success the copy's absolute path replaces the content URI. If
                                // copying throws, the error is logged and the original URL is
                                // kept.
                                inputStream?.use { input -> FileOutputStream(dst).use { input.copyTo(it) } }
                                return@map dst.absolutePath
                            } catch (e: Throwable) {
                                e.logException()
                            } finally {
                                // The progress dialog is dismissed on both the success and the
                                // failure path.
                                progress.dismiss()
                            }
                        }
                        // warn about content paths only once per selection
                        if (instructionsShown == 0) {
                            instructionsShown++
                            DialogRx.instructions(
                                DialogRx.InstructionsArgs(
                                    this,
                                    "remembertheseurissuck",
                                    "Unfortunately, due to changes on how Android works, the file you just selected won't be accessible with the same path on a different device or if the file changes and then changes back to its original name.\n\nPlease take this into account when building your creations."
                                )
                            ).subscribeSingle { }
                        }
                    }
                }
                // Non-content paths, and declined or failed copies, pass through unchanged.
                url
            }
        }

        private fun Activity.confirmCopyPath(): Boolean? {
            return DialogRx.yesNo(
                this,
                "Problematic File Path",
                "This file can't be used in all situations.\n\nWant to copy it to ${Util.getAppName()}'s folder (${FileLocations.folderToCopyStuffToString(this)}) so that it has a normal path?"
            ).blockingGet()
        }

        private fun Activity.getDisplayName(uri: Uri): String? {
            // Reads the display name from the first row of the query. Any failure here is absorbed
            // by the caller's tryOrNull and the next fallback is used.
            return queryContent(uri)[0][OpenableColumns.DISPLAY_NAME]?.toString()
        }

        private fun Activity.askFileName(): String? {
            return DialogRx.input(
                this,
                "File Name",
                "What do you want to name this file?",
                null
            ).blockingGet()
        }

        private fun Activity.selectTypeOfFile(items: DialogListItems): Single<DialogListItem> {
            // With a single option, the list dialog is skipped and that option is used directly.
            if (items.size == 1) {
                return Single.just(items[0])
            }
            return DialogRx.selectFromList(this, "Browsing for files...", false, items)
        }

        private fun pickFilesOfType(
            activity: Activity,
            type: String = "image/*",
            allowMultiple: Boolean = false,
            showIconPackIcons: Boolean = true,
            showAppIcons: Boolean = true,
            showUrl: Boolean = showIconPackIcons,
            showFiles: Boolean = true,
            processPaths: Boolean = true
        ): List<String> {
            val items = buildTypeItems(
                showIconPackIcons,
                showAppIcons,
                showUrl,
                showFiles
            )
            // The chosen item's key is asserted non-null and picks the branch in pickAndCopyFiles.
            val typeKey = activity.selectTypeOfFile(items)().key!!
            return activity.pickAndCopyFiles(typeKey, false, processPaths) {
                // The browse itself runs with processPaths false, so raw URIs come back. They are
                // normalized once, later, by processUris in pickAndCopyFiles.
                browseOnActivity(it, 37, type, allowMultiple, false)
            }
        }

        fun browseOnActivity(
            activity: Activity,
            requestCode: Int,
            type: String = "*/*",
            allowMultiple: Boolean = false,
            processPaths: Boolean = true
        ): Single<List<String>> {
            // Without permission this throws at call time instead of returning a failed Single.
            if (!hasFilePermissions()) {
                throw cancelledException()
            }
            // The hint dialog is shown before the picker opens. Its failure does not stop
            // browsing.
            tryOrNull { activity.showPickImageDialog() }
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            if (ApiLevels.isAtLeast(18)) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple)
            }
            if (allowMultiple && ApiLevels.isAtLeast(33)) {
                // From API 33, multiple selection also sets a 99-item limit for the photo picker.
                intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 99)
            }
            if (ApiLevels.isAtLeast(29)) {
                // read, persistable and prefix URI grants
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or Intent.FLAG_GRANT_PREFIX_URI_PERMISSION)
            }
            intent.type = type
            val result = intent.getActivityResult(requestCode) { resultIntent: Intent? -> resultIntent.urls() }
            val processResult: (ArrayList<String>) -> List<String> = { urls ->
                for (url in urls) {
                    val uri = url.contentUri
                    if (uri != null) {
                        // Takes persistable read access for each content URI, so the path can
                        // still be read after the app restarts.
                        appContentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                }
                val distinctUrls = urls.toTypedArray().filterNotNull().distinct().toTypedArray()
                processUris(arrayListOf(*distinctUrls), processPaths)
            }
            return result.map(processResult)
        }

        fun pickFilePaths(
            context: Activity,
            type: String,
            allowMultiple: Boolean,
            showIconPackIcons: Boolean,
            showAppIcons: Boolean,
            showUrl: Boolean,
            showFiles: Boolean,
            processPaths: Boolean
        ): String? {
            return try {
                // Returns the joined paths, or null after showing the error when the pick fails or
                // is cancelled.
                filesToString(
                    pickFilesOfType(
                        context,
                        type,
                        allowMultiple,
                        showIconPackIcons,
                        showAppIcons,
                        showUrl,
                        showFiles,
                        processPaths
                    )
                )
            } catch (throwable: Throwable) {
                DialogRx.showError(throwable)
                null
            }
        }

        fun hasFilePermissions(): Boolean {
            // From API 30 this checks an empty permission list.
            return Util.hasPermissions(CommonApplication.getContext(), *storagePermissions())
        }

        private fun storagePermissions(): Array<String> {
            // From API 30 no storage permission is requested for browsing.
            if (ApiLevels.isAtLeastSdk(30)) {
                return arrayOf()
            }
            return arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }

        fun cancelledException(): CancelledException {
            return DialogRx.getCancelledException()
        }

        fun browseForFilesSync(context: Activity, type: String, allowMultiple: Boolean): String? {
            return try {
                // Uses fixed request code 23123 and the default processPaths of true. Any failure,
                // including cancellation, returns null.
                val files = browseOnActivity(context, 23123, type, allowMultiple)()
                filesToString(files)
            } catch (e: Throwable) {
                null
            }
        }

        @JvmStatic
        fun browseForFiles(context: Activity, allowMultiple: Boolean, type: String): String? {
            return browseForFilesSync(context, type, allowMultiple)
        }

        private fun filesToString(list: List<String>): String {
            // joinList is undone by splitCommaWithTextSeparators in createResult.
            return list.joinList()
        }

    }

}
