/*
 * Gives Retrofit Single calls one failure type. The stock RxJava 2 adapter is wrapped, and any
 * error it emits is replaced by a RetrofitException that keeps the message, keeps the original
 * error as cause and, for an HTTP error status, keeps the response.
 */
package com.fenvolia.retrofit

import io.reactivex.Single
import io.reactivex.functions.Function
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.lang.reflect.Type

/**
 * A failed Retrofit call; response is the server's answer when there was one.
 */
class RetrofitException(message: String?, val response: Response<*>?, cause: Throwable) : RuntimeException(message, cause)

/**
 * RxJava 2 call adapters for Single results, which fail with RetrofitException.
 */
class RxErrorCallAdapterFactory : CallAdapter.Factory() {
    private val rx = RxJava2CallAdapterFactory.create()

    @Suppress("UNCHECKED_CAST")
    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Returns null when the stock factory cannot adapt the return type, so Retrofit tries its
        // next factory.
        val adapter = rx.get(returnType, annotations, retrofit) as CallAdapter<Any, Any>? ?: return null
        return object : CallAdapter<Any, Any> {
            override fun responseType(): Type = adapter.responseType()

            override fun adapt(call: Call<Any>): Any = (adapter.adapt(call) as Single<*>).onErrorResumeNext(Function { e: Throwable ->
                Single.error(RetrofitException(e.message, (e as? HttpException)?.response(), e))
            })
        }
    }
}
