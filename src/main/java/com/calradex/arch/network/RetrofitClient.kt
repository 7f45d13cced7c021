/*
 * Holds one process-wide Retrofit built from config values: timeouts from time_out_seconds, a disk
 * cache in the app cache directory, Moshi conversion with BooleanAdapter, and RxJava2 call
 * adapters. The holder object creates the singleton on first access. RetrofitClient.retrofit
 * builds with no interceptors on first use. An explicit initRetrofit call replaces the instance,
 * while callers that fetched it earlier keep the old one. Config init must run first, because
 * building reads getApplicationContext and getValue.
 */
package com.calradex.arch.network

import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.config.getValue
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * 网络请求客户端
 */
class RetrofitClient private constructor() {

    companion object {

        val instance: RetrofitClient
            get() = RetrofitClient.InstanceHolder.instance

        val retrofit: Retrofit get() = instance.retrofitOrThrow
    }


    private object InstanceHolder {

        /**
         * The JVM initializes a holder class on first use, so the instance is created lazily and
         * only once, even across threads.
         */
        val instance: RetrofitClient = RetrofitClient()
    }

    /**
     * Retrofit实体
     */
    @Volatile
    private var retrofit: Retrofit? = null

    /**
     * 获取`Retrofit`，尚未初始化时先进行初始化，仍获取不到的话就会抛出异常
     */
    private val retrofitOrThrow: Retrofit
        get() {
            // The unlocked check skips locking once the instance exists. The check inside the lock
            // stops two threads both building. initRetrofit is synchronized on the same object, so
            // explicit and lazy builds are serialized.
            if (retrofit == null) {
                synchronized(this) {
                    if (retrofit == null) {
                        initRetrofit()
                    }
                }
            }
            return retrofit ?: throw RuntimeException("Retrofit is not initialized correctly.")
        }

    @Synchronized
    fun initRetrofit(interceptors: List<Interceptor?>? = null, networkInterceptors: List<Interceptor?>? = null) {
        // The same seconds value serves all three timeouts, so 15 means 15 s each. The cache limit
        // is 10 × 1024 × 1024 = 10,485,760 bytes.
        val okHttpBuilder = OkHttpClient.Builder()
            .connectTimeout(getValue<Number>("time_out_seconds").toLong(), TimeUnit.SECONDS)
            .readTimeout(getValue<Number>("time_out_seconds").toLong(), TimeUnit.SECONDS)
            .writeTimeout(getValue<Number>("time_out_seconds").toLong(), TimeUnit.SECONDS)
            // 在硬盘上设置10MB的缓存
            .cache(
                Cache(
                    getApplicationContext().cacheDir,
                    10 * 1024 * 1024
                )
            )

        // Null lists and null entries are skipped. OkHttp runs application interceptors before
        // network ones whatever the order they were added in.
        if (networkInterceptors != null) {
            for (interceptor in networkInterceptors) {
                if (interceptor != null) {
                    okHttpBuilder.addNetworkInterceptor(interceptor)
                }
            }
        }

        if (interceptors != null) {
            for (interceptor in interceptors) {
                if (interceptor != null) {
                    okHttpBuilder.addInterceptor(interceptor)
                }
            }
        }

        // 将OkHttpClient作为参数传入
        val okHttpClient = okHttpBuilder.build()

        // 加入Moshi解析器
        val moshi = Moshi.Builder()
            .add(Boolean::class.java, BooleanAdapter())
            .add(KotlinJsonAdapterFactory())
            .build()

        // 加入Retrofit，配置RxJava2环境和Moshi环境

        retrofit =
            Retrofit.Builder()
                .baseUrl(getValue<Any?>("base_url") as String)
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient)
                .build()
    }
}
