package com.fenvolia.retrofit.direct

import android.Manifest
import android.provider.Settings
import com.fenvolia.common.BooleanPreference
import com.fenvolia.common.CommonApplication
import com.fenvolia.common.SharedPreferencesHelper
import com.fenvolia.retrofit.RxErrorCallAdapterFactory
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** Setting that holds the direct-purchase server's base URL. */
const val PREF_DIRECT_PURCHASE_SERVER = "direct_purchase_server"
private const val DIRECT_PURCHASE_SERVER = "https://direct-purchase.example/"

val directPurchase = DirectPurchase()

/** The direct-purchase server's error body. */
class ErrorTaskerServer(val errorMessage: String?)

internal interface ApiDirectPurchase {
    @GET("license/check")
    fun check(@Query("key") key: String, @Query("device") device: String, @Query("app") app: String): Single<ResponseBody>

    @POST("license/release")
    fun release(@Query("key") key: String, @Query("device") device: String, @Query("app") app: String): Single<ResponseBody>
}

/**
 * Licence keys bought outside Play: the direct-purchase server checks a key for this device and
 * releases it for use on another one. Failures come as RetrofitException.
 */
class DirectPurchase {
    val neededPermissions = Manifest.permission.READ_PHONE_STATE

    /** True while the last check validated a key and it was not released since. */
    var lastLicenseCheck by BooleanPreference(prefName = "direct_purchase_licensed")
        private set

    val androidId: Single<String>
        get() = Single.fromCallable { Settings.Secure.getString(CommonApplication.getContext().contentResolver, Settings.Secure.ANDROID_ID) }

    fun checkLicense(key: String): Single<ResponseBody> = androidId.flatMap { api().check(key, it, CommonApplication.getContext().packageName) }
        .doOnSuccess { lastLicenseCheck = true }
        .doOnError { lastLicenseCheck = false }

    fun releaseKey(key: String): Single<ResponseBody> = androidId.flatMap { api().release(key, it, CommonApplication.getContext().packageName) }
        .doOnSuccess { lastLicenseCheck = false }

    private fun api() = Retrofit.Builder()
        .baseUrl(SharedPreferencesHelper.getString2(CommonApplication.getContext(), PREF_DIRECT_PURCHASE_SERVER) ?: DIRECT_PURCHASE_SERVER)
        .addCallAdapterFactory(RxErrorCallAdapterFactory())
        .build().create(ApiDirectPurchase::class.java)
}
