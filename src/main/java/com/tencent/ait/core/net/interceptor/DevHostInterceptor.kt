/*
 * When DevConfigs.isUseDevHost() is on, moves each request to host api.dev.example and puts a mapi
 * segment in front of its path. Scheme, port and query are kept. When the switch is off, the
 * request passes through unchanged.
 */
package com.tencent.ait.core.net.interceptor

import com.tencent.ait.core.dev.DevConfigs
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 修改请求域名
 */
class DevHostInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val newHost = "api.dev.example"

        val newRequest = if (DevConfigs.isUseDevHost()) {
            // 替换域名，并在原路径前加上 mapi
            val url = request.url()
            val builder = url.newBuilder()
                .host(newHost)
            val pathSegments = url.pathSegments()
            pathSegments?.run {
                // Segments are removed from the last index down, so the indices still to be
                // removed stay valid; e.g. /a/b ends up as /mapi/a/b once the segments are
                // re-added below.
                for (i in (size - 1) downTo 0) {
                    builder.removePathSegment(i)
                }
            }
            builder.addPathSegment("mapi")
            pathSegments?.run {
                for (item in pathSegments) {
                    builder.addPathSegment(item)
                }
            }

            val newUrl = builder.build()
            request.newBuilder()
                .url(newUrl)
                .build()
        } else {
            request
        }
        return chain.proceed(newRequest)
    }
}
