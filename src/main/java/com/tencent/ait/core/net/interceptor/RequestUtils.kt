/*
 * Helpers that SignInterceptor uses to gather signing input. They supply the common parameters
 * omg_id, bizid and devid, and read a request body as UTF-8 text. They also build name=value
 * strings from a URL's query, or from a body parsed as a query. The non-private members only
 * forward to private implementations.
 */
package com.tencent.ait.core.net.interceptor

import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.utils.getDeviceId
import com.tencent.ait.core.UserPrefs
import java.io.IOException
import okhttp3.HttpUrl
import okhttp3.RequestBody
import okio.Buffer

/**
 * 生成一些公共参数
 */
internal object RequestUtils {


    private fun buildCommonParams(): Map<String, Any> {
        return mapOf(
            "omg_id" to UserPrefs.getOmgId(),
            "bizid" to UserPrefs.getBizId(),
            "devid" to getApplicationContext().getDeviceId()
        )
    }

    internal fun commonParams(): Map<String, Any> {
        return buildCommonParams()
    }

    internal fun bodyAsString(body: RequestBody?): String {
        return readBodyText(body)
    }

    fun queryPairs(url: HttpUrl): MutableList<String> {
        return collectPairs(url)
    }

    fun queryPairsForPath(url: HttpUrl, path: String): MutableList<String> {
        return collectPairsForPath(url, path)
    }

    /**
     * Writes the body into an in-memory Buffer. A null body gives an empty string, and an
     * IOException gives the fixed text "did not work".
     */
    private fun readBodyText(body: RequestBody?): String {
        return try {
            val buffer = Buffer()
            if (body != null) {
                body.writeTo(buffer)
                buffer.readUtf8()
            } else {
                ""
            }
        } catch (e: IOException) {
            "did not work"
        }
    }

    /**
     * 返回一个包含了请求参数的字符串列表
     */
    private fun collectPairs(url: HttpUrl): MutableList<String> {
        val list = mutableListOf<String>()
        for (i in 0 until url.querySize()) {
            // Names and values are decoded, so ?a=x%20y yields "a=x y"; repeated names each get
            // their own entry, in URL order.
            list.add("${url.queryParameterName(i)}=${url.queryParameterValue(i)}")
        }
        return list
    }

    /**
     * 构造请求地址，计算对应的参数列表
     */
    private fun collectPairsForPath(url: HttpUrl, path: String): MutableList<String> {
        val list = mutableListOf<String>()
        // The URL is rebuilt with the body text as its query before its query pairs are read.
        val builtUrl = url.newBuilder().encodedQuery(path).build()
        // A body a=1&b=2 yields [a=1, b=2]; the URL's own query is replaced, not merged.
        for (i in 0 until builtUrl.querySize()) {
            list.add("${builtUrl.queryParameterName(i)}=${builtUrl.queryParameterValue(i)}")
        }
        return list
    }
}
