/*
 * Signs each POST, PUT, GET and DELETE request and throws for any other method. Each branch builds
 * a list of name=value strings from the existing parameters. The list also gets the timestamp _t,
 * the common parameters and, for a logged-in user, uid and token, and is then passed to
 * SignUtils.sign. For POST and PUT, that list plus sign replaces the body; for GET and DELETE, the
 * extra values are appended as query parameters. The rebuilt request is logged with the token
 * masked and sent down the chain.
 */
package com.tencent.ait.core.net.interceptor

import com.calradex.arch.utils.Logger
import com.tencent.ait.core.util.SignUtils
import com.tencent.ait.core.user.UserSession
import java.net.URLEncoder
import okhttp3.Interceptor
import okhttp3.RequestBody
import okhttp3.Response

/**
 * 验签拦截器
 */
class SignInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url()
        val body = request.body()
        val method = request.method()
        val useCache = request.header("cache") == "true"

        // Seconds since the epoch; the same value is both signed and sent as _t.
        val currentTime = System.currentTimeMillis() / 1000

        val urlBuilder = url.newBuilder()
        val finalRequestBody: RequestBody?

        val commonParamList = RequestUtils.commonParams()
        when (method) {
            "POST", "PUT" -> {
                // A POST or PUT without a body gets no signature and keeps its URL unchanged.
                if (body != null) {
                    // 放入 queryParameter 中计算验签
                    val bodyParams = RequestUtils.bodyAsString(body)
                    // Only the body's pairs are used here, so with URL ?x=9 and body a=1 the list
                    // is [a=1] and x is not signed.
                    val pairs = RequestUtils.queryPairsForPath(url, bodyParams)
                    pairs.add("_t=$currentTime")
                    for (item in commonParamList.entries) {
                        pairs.add("${item.key}=${item.value}")
                    }

                    if (UserSession.isLoggedIn()) {
                        pairs.add("uid=${UserSession.getUser()?.id}")
                        pairs.add("token=${UserSession.getUser()?.token}")
                    }
                    // 计算验签
                    val signStr = SignUtils.sign(pairs)
                    // Appended only after signing, so sign is never part of its own input.
                    pairs.add("sign=$signStr")

                    // The new body is the signed pairs, each name and value form-encoded again,
                    // joined with &, e.g. a=1&_t=...&sign=..., under the original content type.
                    val reqStr = pairs.joinToString("&") { pair -> pair.split("=", limit = 2).joinToString("=") { URLEncoder.encode(it, "UTF-8") } }
                    // 创建新的请求体
                    finalRequestBody = RequestBody.create(body.contentType(), reqStr)
                } else {
                    // 无请求体
                    finalRequestBody = null
                }
            }
            "GET", "DELETE" -> {
                val pairs = RequestUtils.queryPairs(url)
                pairs.add("_t=$currentTime")
                for (item in commonParamList.entries) {
                    pairs.add("${item.key}=${item.value}")
                }
                if (UserSession.isLoggedIn()) {
                    pairs.add("uid=${UserSession.getUser()?.id}")
                    pairs.add("token=${UserSession.getUser()?.token}")
                    // uid and token go into both the signed list and the URL, so the query carries
                    // the values that were signed.
                    urlBuilder
                        .addQueryParameter("uid", UserSession.getUser()?.id)
                        .addQueryParameter("token", UserSession.getUser()?.token)
                }
                for (item in commonParamList.entries) {
                    urlBuilder.addQueryParameter(item.key, item.value.toString())
                }

                // With cache=true no _t or sign is appended, so repeated calls with the same
                // parameters produce the same URL.
                if (!useCache) {
                    urlBuilder
                        .addQueryParameter("_t", "$currentTime")
                        .addQueryParameter("sign", SignUtils.sign(pairs))
                }


                finalRequestBody = null
            }
            else -> {
                throw IllegalArgumentException("暂不支持的请求类型：$method")
            }
        }

        val newUrl = urlBuilder.build()
        // The regex replaces each token value, up to the next &, with *** in both the body and the
        // URL text.
        Logger.infoLazy {
            // 日志中隐藏 token
            "method:$method , body :${RequestUtils.bodyAsString(finalRequestBody)} ， url : ${newUrl.url()}"
                .replace(Regex("token=[^&]*"), "token=***")
        }
        // For GET, DELETE or a body-less POST/PUT, finalRequestBody is null and the original body,
        // if any, is kept.
        val newRequest = request.newBuilder()
            .url(newUrl)
            .method(method, finalRequestBody ?: body)
            .build()


        return chain.proceed(newRequest)
    }
}
