/*
 * Answers requests whose URL path MockAssets recognizes with a 200 OK JSON response built from the
 * mapped asset, without calling chain.proceed. All other requests continue down the chain.
 */
package com.tencent.ait.core.net.interceptor

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody

/**
 * Mock 拦截器
 */
class MockInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // This is the path without the query string, so query parameters never affect whether a
        // mock matches.
        val url = request.url().url()
        val path = url.path

        return if (MockAssets.isMockPath(path)) {
            // 走 mock 请求
            val body = MockAssets.readMockAsset(path)
            Response.Builder().code(200)
                .message("OK")
                .protocol(Protocol.HTTP_1_0)
                .request(request)
                .body(ResponseBody.create(MediaType.parse("application/json"), body))
                .addHeader("content-type", "application/json")
                .addHeader("charset", "UTF-8")
                .build()

        } else {
            chain.proceed(request)
        }
    }


}
