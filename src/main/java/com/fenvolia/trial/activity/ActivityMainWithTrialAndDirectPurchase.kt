/*
 * Adds a direct-purchase license section to the trial main activity's preference screen. When
 * isDirect is false the section is removed and nothing else is set up. Otherwise three listeners
 * are wired: clicking insert-key can load a key from a file, changing the key checks it with
 * directPurchase in the background, and clicking release confirms and then releases the key. Every
 * failure clears keyPreferences, and handlePrefsEnabled runs after each outcome to reset which
 * action is enabled. Subclasses learn the result through onLicenseStatusChanged on the main
 * thread.
 */
package com.fenvolia.trial.activity

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.preference.EditTextPreference
import android.preference.PreferenceGroup
import com.fenvolia.common.GsonHolder
import com.fenvolia.common.StringPreference
import com.fenvolia.common.Util
import com.fenvolia.common.coloredText
import com.fenvolia.common.getAppName
import com.fenvolia.common.isLicenseKeySet
import com.fenvolia.common.showToast
import com.fenvolia.common.string
import com.fenvolia.reactive.ActivityRx
import com.fenvolia.reactive.rx.util.DialogRx
import com.fenvolia.retrofit.RetrofitException
import com.fenvolia.retrofit.direct.ErrorTaskerServer
import com.fenvolia.retrofit.direct.directPurchase
import com.fenvolia.trial.R
import rxutil.FilePicker
import rxutil.runInBackground
import rxutil.runOnMain
import rxutil.showError
import rxutil.subscribeToResult
import ui.ProgressRx
import ui.toast
import java.io.File

abstract class ActivityMainWithTrialAndDirectPurchase : ActivityMainWithTrial(){

    /**
     * Read in onCreate and onRequestPermissionsResult; false hides the license group and skips all
     * license wiring and the permission dialog.
     */
    protected abstract val isDirect: Boolean

    /**
     * Stored license key, under the same preference name as the insert-key EditTextPreference; it
     * is set to null after every failed check or release.
     */
    private var keyPreferences by StringPreference(prefName = string(R.string.setings_direct_purchase_insert_key))

    /**
     * Lookups are lazy and nullable, so each later use goes through ?. and a missing preference is
     * skipped silently.
     */
    private val prefGroupDirectPurchase: PreferenceGroup? by lazy { findPreference(string(R.string.directversioncategory)) as PreferenceGroup? }
    private val prefDirectPurchaseInsertKey: EditTextPreference? by lazy { findPreference(string(R.string.setings_direct_purchase_insert_key)) as EditTextPreference? }
    private val prefDirectPurchaseReleaseKey by lazy { findPreference(string(R.string.setings_direct_purchase_release_key)) }
    private val screen by lazy { preferenceScreen }

    protected open fun onLicenseStatusChanged(licensed: Boolean) {}
    /**
     * Callers run in background blocks, so the subclass hook is moved to the main thread.
     */
    private fun doOnLicenseStatusChanged(licensed: Boolean) = runOnMain { onLicenseStatusChanged(licensed) }

    private fun getDialogPermissionsNotSet() = DialogRx.showMessage(context, "License", "You need to allow ${getAppName(this)} to access your device ID to check the direct purchase license.")

    /**
     * Exactly one of insert and release is enabled: a set key enables release and disables insert.
     * The success path passes newKey directly. The green summary depends only on
     * directPurchase.lastLicenseCheck, not on the key.
     */
    private fun handlePrefsEnabled(key: String? = keyPreferences) {
        val enabled = isLicenseKeySet(key)
        runOnMain {
            prefDirectPurchaseReleaseKey?.isEnabled = enabled
            prefDirectPurchaseInsertKey?.isEnabled = !enabled
            if (directPurchase.lastLicenseCheck)
                prefDirectPurchaseInsertKey?.summary = coloredText("License validated!", Color.GREEN)
            else
                prefDirectPurchaseInsertKey?.summary = null
        }
    }

    /**
     * The error body is parsed as ErrorTaskerServer JSON, and showError is the fallback when there
     * is no body. A non-empty prefix goes before the server message, so the prefix " (this
     * device's id: abc)" with the message "Invalid key" shows " (this device's id: abc)Invalid
     * key".
     */
    private fun toToast(exception: RetrofitException, messagePrefix: String? = null) {
        val errorResponse = exception.response?.errorBody()?.string()?.let { GsonHolder.gson.fromJson(it, ErrorTaskerServer::class.java) }

        if (errorResponse == null)
            showError(exception)
        else {
            toast("License", if (messagePrefix.isNullOrEmpty()) errorResponse.errorMessage else messagePrefix + errorResponse.errorMessage)
        }
    }

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Returning here means no listeners are set and handlePrefsEnabled never runs.
        if (!isDirect) {
            screen.removePreference(prefGroupDirectPurchase)
            return
        }

        // The result is ignored here; the change listener checks permissions again before each
        // license check.
        Util.checkPermissions(this, directPurchase.neededPermissions)

        removeBuyPref(screen)

        // Dialogs are awaited with blockingGet, so all of this runs off the main thread.
        prefDirectPurchaseInsertKey?.setOnPreferenceClickListener {
            runInBackground {
                try {
                    val readFromFile = DialogRx.askYesNo(this, "License", "Want to read the license from a file?").blockingGet()
                    if (readFromFile == false)
                        return@runInBackground

                    if (!Util.checkPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        showToast("Need file permissions to read license file")
                        return@runInBackground
                    }
                    // firstOrError fails if the picker emits nothing; that error reaches the outer
                    // catch and is shown.
                    val file = ActivityRx.getWithActivity {
                        FilePicker.pickFile(this, FilePicker.Builder().setShowHiddenFiles(false)).firstOrError()
                    }.blockingGet()

                    val licenseText = File(file).readText()

                    // Setting the text doesn't fire the change listener, so it is called directly
                    // and a key read from a file gets the same check as a typed key.
                    runOnMain {
                        try {
                            prefDirectPurchaseInsertKey?.text = licenseText
                            keyPreferences = licenseText
                            Util.dismiss(prefDirectPurchaseInsertKey?.dialog)
                            prefDirectPurchaseInsertKey?.onPreferenceChangeListener?.onPreferenceChange(prefDirectPurchaseInsertKey, licenseText)
                        } catch (ex: Exception) {
                            DialogRx.showException(ex)
                        }
                    }
                }
                catch (ex: Exception) {
                    DialogRx.showException(ex)
                }
            }
            true
        }
        prefDirectPurchaseInsertKey?.setOnPreferenceChangeListener { _, newValue ->
            val newKey = (newValue as String?)?.takeIf { it.isNotEmpty() } ?: return@setOnPreferenceChangeListener true

            // The progress dialog opens before the background work and is always dismissed in the
            // finally block.
            val dlg = ProgressRx.show(this, "License", "Checking license...")
            runInBackground {
                try {
                    // Without permissions no check is made; finally still closes progress and
                    // refreshes the preferences.
                    if (!Util.hasPermissions(this, directPurchase.neededPermissions)) {
                        getDialogPermissionsNotSet().blockingGet()
                        return@runInBackground
                    }

                    // The returned license is unused; only the absence of an error counts as
                    // success.
                    val license = directPurchase.checkLicense(newKey).blockingGet()
                    DialogRx.showMessage(this, "License", "License checked successfully! You can now use the full version of the app! :)\n\nThank you very much!").blockingGet()
                    handlePrefsEnabled(newKey)
                    doOnLicenseStatusChanged(true)
                } catch (ex: RetrofitException) {
                    keyPreferences = null
                    val androidId = directPurchase.androidId.blockingGet()
                    toToast(ex, " (this device's id: $androidId)")
                } catch (ex: Exception) {
                    keyPreferences = null
                    showError(ex)
                } finally {
                    dlg.dismiss()
                    // Runs with the stored key, so on failure the insert action is re-enabled.
                    handlePrefsEnabled()
                }
            }

            return@setOnPreferenceChangeListener true
        }
        prefDirectPurchaseReleaseKey?.setOnPreferenceClickListener {
            val dlg = ProgressRx.show(this, "License", "Releasing license...")
            runInBackground {
                try {
                    // With no stored key a message is shown without waiting, and finally still
                    // dismisses the progress dialog.
                    val currentKey = keyPreferences ?: run { DialogRx.showMessage(this, "License", "You didn't set a key yet"); return@runInBackground }

                    val sure = DialogRx.askConfirmation(this, "License", "Are you sure you want to release this license so it can be used on another device?").blockingGet()
                    // Declining changes nothing; finally only refreshes the preferences.
                    if (sure) {
                        directPurchase.releaseKey(currentKey).blockingGet()
                        keyPreferences = null
                        toast("License", "Success! You can now use this license on another device.")
                        doOnLicenseStatusChanged(false)
                    }

                } catch (ex: RetrofitException) {
                    // The stored key is cleared even though the release call failed.
                    keyPreferences = null
                    val androidId = directPurchase.androidId.blockingGet()
                    toToast(ex, " (this device's id: $androidId)")
                } catch (ex: Exception) {
                    keyPreferences = null
                    DialogRx.showException(ex)
                } finally {
                    handlePrefsEnabled()
                    dlg.dismiss()
                }
            }
            true }

        // Sets the initial enabled state from the stored key.
        handlePrefsEnabled()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        val areAllGranted = Util.onPermissionsResult(this, requestCode, permissions, grantResults, false)

        // In direct mode a denied permission shows the explanation, then the activity finishes
        // once the dialog is done.
        if (isDirect && !areAllGranted) {
            getDialogPermissionsNotSet().subscribeToResult { finish() }
        }
    }

}
