package com.tencent.ait.core.net.interceptor

import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 缓存拦截器，按 cache 请求头设置缓存策略并改写响应的缓存头
 */
class CacheInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url()
        val body = request.body()
        val method = request.method()
        // Only the exact value "true" turns caching on; a missing header counts as false.
        val useCache = request.header("cache") == "true"

        val builder = request.newBuilder()
        if (useCache) {
            // 使用缓存数据
            builder.cacheControl(CacheControl.FORCE_CACHE)
        } else {
            // 不使用缓存
            builder.cacheControl(CacheControl.FORCE_NETWORK)
        }
        val urlBuilder = url.newBuilder()
        when (method) {
            "POST", "PUT" -> {
                // do nothing
            }
            "GET", "DELETE" -> {
                // These are the timestamp and signature that SignInterceptor appends to GET and
                // DELETE URLs.
                urlBuilder.removeAllQueryParameters("_t").removeAllQueryParameters("sign")
            }
            else -> {
                throw IllegalArgumentException("暂不支持的请求类型：$method")
            }
        }
        // 新位置
        val newUrl = urlBuilder.build()

        val cacheRequest = builder.url(newUrl)
            .removeHeader("cache")
            .build()


        val response = chain.proceed(request)

        val resp = if (!useCache) {
            // 3 * 24 * 60 * 60 = 259200 seconds, used as max-stale.
            val offLineCacheTime = 3 * 24 * 60 * 60 // 3天
            response.newBuilder()
                .request(cacheRequest)
                .header(
                    "Cache-Control",
                    "public, only-if-cached, max-stale=$offLineCacheTime"
                )
                .removeHeader("Pragma")
                .build()
        } else {
            response
        }
        return resp
    }
}
