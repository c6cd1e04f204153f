package com.fenvolia.reactive

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import com.fenvolia.common.Util
import com.fenvolia.common.getAppName
import com.fenvolia.common.markPermissionsRequested
import com.fenvolia.common.run
import com.fenvolia.common.wasPermissionRequested
import com.fenvolia.reactive.rx.util.DialogRx
import io.reactivex.Single
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutionException
import kotlin.concurrent.thread

/**
 * The invisible activity ReactiveRunner runs its blocks with. Its waiting calls block the worker
 * thread until the answer arrives on the main thread.
 */
open class ActivityBlankRx : Activity() {
    private val answers = ConcurrentHashMap<Int, CompletableFuture<Intent?>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val block = ReactiveRunner.blocks.remove(intent.getStringExtra(ReactiveRunner.EXTRA_BLOCK)) ?: return finish()
        thread {
            try {
                block(this)
            } catch (e: Throwable) {
                DialogRx.showError(e)
            }
            runOnUiThread { finish() }
        }
    }

    /** Starts intent and waits for its result: the result's intent, or null when cancelled. */
    fun startForResult(intent: Intent, requestCode: Int): Intent? = await(requestCode) { startActivityForResult(intent, requestCode) }

    /** Asks for the permissions not yet held and waits for the answer; true when all are granted. */
    fun requestPermissionsAndWait(vararg permissions: String): Boolean {
        if (Util.hasPermissions(this, *permissions)) return true
        markPermissionsRequested(*permissions)
        await(Util.PERMISSIONS_REQUEST) { requestPermissions(permissions, Util.PERMISSIONS_REQUEST) }
        return Util.hasPermissions(this, *permissions)
    }

    /** Explains why with reason, then asks for the permissions; emits true when all are granted. */
    fun requestPermissionsWithReason(reason: String, vararg permissions: String): Single<Boolean> = Single.fromCallable {
        if (!Util.hasPermissions(this, *permissions)) DialogRx.showMessage(this, "Permission Needed", reason).run()
        requestPermissionsAndWait(*permissions)
    }

    /** fullSentence explains the request; when empty, shortReason completes "… needs location permission to". */
    fun requestLocationPermission(shortReason: String, fullSentence: String) = requestPermissionsWithReason(
        fullSentence.ifEmpty { "${getAppName(this)} needs location permission to $shortReason." },
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
    )

    /** True when the permission was asked for before and Android won't ask again, so only the app's settings can grant it. */
    fun requiresAppSettings(permission: String) = wasPermissionRequested(permission) &&
            checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED && !shouldShowRequestPermissionRationale(permission)

    private fun await(requestCode: Int, start: () -> Unit): Intent? {
        val answer = CompletableFuture<Intent?>()
        answers[requestCode] = answer
        runOnUiThread {
            try {
                start()
            } catch (e: Exception) {
                answer.completeExceptionally(e)
            }
        }
        try {
            return answer.get()
        } catch (e: ExecutionException) {
            throw e.cause!!
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        answers.remove(requestCode)?.complete(if (resultCode == RESULT_OK) data else null)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        answers.remove(requestCode)?.complete(null)
    }
}
