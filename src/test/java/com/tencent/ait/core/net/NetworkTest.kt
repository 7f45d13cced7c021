/*
 * Exercises the OkHttp client behind RetrofitClient.retrofit: signing of query and form
 * parameters, the "cache" header, login-expired result codes and the switch to the dev host.
 * client() copies that client and appends a network interceptor that stores each outgoing request
 * in sent, so sent.last() is the request after all of the app's interceptors ran. signed
 * recomputes the sign from the sent pairs without the sign itself, which gives the value to
 * compare with the one that was sent.
 */
package com.tencent.ait.core.net

import com.calradex.arch.network.RetrofitClient
import com.calradex.arch.rx.Result
import com.calradex.arch.rx.applyInterceptors
import com.calradex.arch.rx.applySchedulers
import com.calradex.arch.social.data.User
import com.tencent.ait.Host
import com.tencent.ait.core.CoreHost.waitUntil
import com.tencent.ait.core.RequestErrors
import com.tencent.ait.core.dev.DevConfigs
import com.tencent.ait.core.user.UserSession
import com.tencent.ait.core.util.SignUtils
import io.reactivex.Observable
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.http.GET

/** The network layer the app's Retrofit client is built with. */
@RunWith(RobolectricTestRunner::class)
class NetworkTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun pointAtBackend() = Host.useBackend()
    }

    /**
     * A minimal Retrofit interface for /user/info, used to provoke a login-expired result for a
     * stale token.
     */
    interface UserInfoApi {
        @GET("/user/info")
        fun info(): Observable<Result<User>>
    }

    /**
     * JUnit builds a new instance for each test method, so every test starts with an empty list.
     */
    private val sent = ArrayList<Request>()

    /** The app's client, with a last network interceptor that records what goes out. */
    private fun client(): OkHttpClient = (RetrofitClient.retrofit.callFactory() as OkHttpClient).newBuilder()
        .addNetworkInterceptor { sent.add(it.request()); it.proceed(it.request()) }.build()

    /**
     * Pairs are passed in the order they were sent; only entries starting with "sign=" are
     * dropped.
     */
    private fun signed(pairs: List<String>) = SignUtils.sign(pairs.filter { !it.startsWith("sign=") })

    @Test
    fun signingAddsTheCommonParametersTheUserAndTheSign() {
        // User 1001 with token t1 must appear as uid in queries, and as uid plus token in form
        // bodies.
        UserSession.setUser(User(id = "1001", token = "t1"))
        client().newCall(Request.Builder().url(Host.backend.url() + "/topic/list?limit=2").build()).execute().close()
        val url = sent.last().url()
        listOf("omg_id", "bizid", "devid", "_t").forEach { assertNotNull(it, url.queryParameter(it)) }
        assertEquals("1001", url.queryParameter("uid"))
        // Rebuilds "name=value" for every decoded query parameter, including sign, which signed
        // drops, and compares the result with the sign that was sent.
        assertEquals(signed((0 until url.querySize()).map { "${url.queryParameterName(it)}=${url.queryParameterValue(it)}" }), url.queryParameter("sign"))

        val form = FormBody.Builder().add("content", "hello").build()
        client().newCall(Request.Builder().url(Host.backend.url() + "/feedback/add").post(form).build()).execute().close()
        // Writes the sent form body into a buffer so it can be read as it went out.
        val body = Buffer().also { sent.last().body()!!.writeTo(it) }.readUtf8()
        val pairs = body.split("&")
        assertTrue(pairs.containsAll(listOf("content=hello", "uid=1001", "token=t1")))
        // The sign must be the last pair of the form body, computed over all the pairs before it.
        assertEquals("sign=" + signed(pairs), pairs.last())
        // A value holding &, = and + reaches the server whole, and is signed as the server reads it.
        client().newCall(Request.Builder().url(Host.backend.url() + "/feedback/add").post(FormBody.Builder().add("content", "a&b=c+d").build()).build()).execute().close()
        // Parsing the body as a URL query decodes it the way a server would: "content" must read
        // back as a&b=c+d whole, so &, = and + were encoded.
        val read = HttpUrl.parse("http://read/?" + Buffer().also { sent.last().body()!!.writeTo(it) }.readUtf8())!!
        assertEquals("a&b=c+d", read.queryParameter("content"))
        assertEquals(signed((0 until read.querySize()).map { "${read.queryParameterName(it)}=${read.queryParameterValue(it)}" }), read.queryParameter("sign"))
        UserSession.logout()
    }

    @Test
    fun cacheHeaderAnswersFromTheCacheOnly() {
        // The first cache-only call finds nothing stored and gets 504; after one normal call to
        // the same URL, the cache-only request gets 200 with no network response and the stored
        // body (code 10000).
        val url = Host.backend.url() + "/topic/list?limit=3"
        val fromCache = Request.Builder().url(url).header("cache", "true").build()
        assertEquals(504, client().newCall(fromCache).execute().code())
        client().newCall(Request.Builder().url(url).build()).execute().close()
        val answer = client().newCall(fromCache).execute()
        assertEquals(200, answer.code())
        assertNull(answer.networkResponse())
        assertTrue(answer.body()!!.string().contains("\"code\":10000"))
    }

    @Test
    fun loginExpiredCodesLogOutAndGiveTheServerMessage() {
        UserSession.setUser(User(id = "1001", token = "stale"))
        var message: String? = null
        // The error handler turns the failure into user text through
        // RequestErrors.getErrorMessage.
        RetrofitClient.retrofit.create(UserInfoApi::class.java).info()
            .applyInterceptors().applySchedulers()
            .subscribe({}, { message = RequestErrors.getErrorMessage(it) })
        // The answer arrives through the schedulers applied above, so the test idles until the
        // error handler has run; the expired token must also end the session.
        assertTrue(waitUntil { message != null })
        assertEquals("登录已过期，请重新登录", message)
        assertFalse(UserSession.isLoggedIn())
        // Only some result codes count as login required: 20101 does and 20201 does not.
        assertFalse(RequestErrors.isLoginRequired(com.calradex.arch.rx.ResultException(20201, "")))
        assertTrue(RequestErrors.isLoginRequired(com.calradex.arch.rx.ResultException(20101, "")))
    }

    @Test
    fun devHostSendsRequestsToTheDevServerUnderMapi() {
        DevConfigs.setUseDevHost(true)
        // The dev host flag is reset in finally so a failed call does not leave later tests
        // pointed at the dev server.
        val seen = try {
            (RetrofitClient.retrofit.callFactory() as OkHttpClient).newBuilder().addInterceptor {
                // This interceptor answers 200 with an empty body without going to the network, so
                // the request it receives is the one the app's interceptors rewrote.
                Response.Builder().request(it.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK").body(ResponseBody.create(null, "")).build()
            }.build().newCall(Request.Builder().url(Host.backend.url() + "/topic/list?limit=2").build()).execute().request().url()
        } finally {
            DevConfigs.setUseDevHost(false)
        }
        // For example, /topic/list?limit=2 becomes /mapi/topic/list on host api.dev.example, with
        // limit kept.
        assertEquals("api.dev.example", seen.host())
        assertEquals("/mapi/topic/list", seen.encodedPath())
        assertEquals("2", seen.queryParameter("limit"))
    }
}
