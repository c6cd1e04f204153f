package com.fenvolia.common

import android.Manifest
import android.content.Intent
import com.fenvolia.reactive.ActivityBlankRx
import com.fenvolia.reactive.ActivityRx
import io.reactivex.Single

private fun requestedKey(permission: String) = "permissionRequested_$permission"

/** Remembers that the permissions were asked for, for ActivityBlankRx.requiresAppSettings. */
fun markPermissionsRequested(vararg permissions: String) =
    permissions.forEach { SharedPreferencesHelper.saveBoolean(appContext(), requestedKey(it), true) }

fun wasPermissionRequested(permission: String) = SharedPreferencesHelper.getBooleanOrDefault(appContext(), requestedKey(permission), false)

/** Asks for activity recognition; reasonSuffix completes "… needs permission to". */
fun requestActivityRecognitionPermission(activity: ActivityBlankRx, reasonSuffix: String) =
    activity.requestPermissionsWithReason("${getAppName(activity)} needs permission to $reasonSuffix.", Manifest.permission.ACTIVITY_RECOGNITION)

/** Waits for the value; not for the main thread. */
fun <T> Single<T>.run(): T = blockingGet()

fun <T : Any> Intent.getActivityResult(block: (Intent?) -> T): Single<T> = getActivityResult(1, block)

/**
 * Once subscribed (off the main thread), starts this intent from an invisible activity, waits and
 * emits block's value for the result's intent (null when cancelled); block's errors are the Single's errors.
 */
fun <T : Any> Intent.getActivityResult(requestCode: Int, block: (Intent?) -> T): Single<T> =
    Single.fromCallable { ActivityRx.runWithActivity { block(it.startForResult(this, requestCode)) } }
