/*
 * Sets a forced-cache policy when the request's cache header is exactly "true" and forced-network
 * otherwise, then sends that rebuilt request down the chain. The cache header itself is left on
 * the request.
 */
package com.tencent.ait.core.net.interceptor

import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 这里必须调用 chain.proceed() 否则请求根本不会发出去
 */
class CachePolicyInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val useCache = request.header("cache") == "true"
        val builder = request.newBuilder()

        if (useCache) {
            // 使用缓存数据
            builder.cacheControl(CacheControl.FORCE_CACHE)
        } else {
            // 不使用缓存
            builder.cacheControl(CacheControl.FORCE_NETWORK)
        }

        val response = chain.proceed(builder.build())
        return response
    }
}
