/*
 * Builds one BasicAPI lazily on the first postBasicAPI call, using ApiConstants.GOLINK_URL plus a
 * slash, Gson and RxJava Observables. Every caller gets that same instance; the default lazy is
 * synchronized.
 */
package com.jalmetia.tun.network

import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitHelper {
    private val basicAPI: BasicAPI by lazy {
        Retrofit.Builder()
            .baseUrl(ApiConstants.GOLINK_URL + "/")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .build()
            .create(BasicAPI::class.java)
    }

    fun postBasicAPI(): BasicAPI = basicAPI
}
