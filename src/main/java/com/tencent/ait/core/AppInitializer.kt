/*
 * Sets up the app's shared services once, and only in the main process. It builds the global
 * config first, then turns on develop-mode debugging aids and logging. It then hands two ordered
 * OkHttp interceptor lists to RetrofitClient, registers ARouter route tables and initializes
 * ARouter, and installs SmartRefreshLayout defaults. Most steps after the config build branch on
 * isDevelop(), so a develop build gets extra interceptors, full body logging, ARouter debug and
 * WebView debugging that other builds lack.
 */
package com.tencent.ait.core

import android.app.Application
import android.util.Log
import android.webkit.WebView
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.stetho.Stetho
import com.facebook.stetho.okhttp3.StethoInterceptor
import com.calradex.arch.config.init
import com.calradex.arch.config.isDevelop
import com.calradex.arch.network.RetrofitClient
import com.calradex.arch.rx.addInterceptor
import com.calradex.arch.utils.Level
import com.calradex.arch.utils.LogConfig
import com.calradex.arch.utils.getCurrentProcessName
import com.calradex.arch.utils.getVersionCode
import com.calradex.arch.utils.getVersionName
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.ait.core.net.LoginExpiredHandler
import com.tencent.ait.core.net.interceptor.CacheInterceptor
import com.tencent.ait.core.net.interceptor.CachePolicyInterceptor
import com.tencent.ait.core.net.interceptor.DevHostInterceptor
import com.tencent.ait.core.net.interceptor.MockInterceptor
import com.tencent.ait.core.net.interceptor.SignInterceptor
import com.tencent.ait.core.view.AnimatableHeader
import okhttp3.Interceptor
import okhttp3.logging.HttpLoggingInterceptor

private val LOG_TAG = "APP_AIT"

/**
 * 执行初始化的过程
 *
 * @return true 表示正常执行了
 */
fun Application.initSdk(debugMode: Boolean): Boolean {
    // On Android the main process is named after the package, while extra processes carry a
    // suffix. For example, "pkg:push" differs from "pkg", so that process returns early.
    val processName = getCurrentProcessName(this)
    // 保证只在主进程中进行初始化的过程
    if (processName != packageName) {
        if (BuildConfig.DEBUG) {
            Log.w(LOG_TAG, "拦截初始化,进程名:$processName")
        }
        // Returns false so the caller can tell that nothing below ran in this process.
        return false
    } else {
        if (BuildConfig.DEBUG) {
            Log.i(LOG_TAG, "放过初始化,进程名:$processName")
        }
    }
    // The builder takes the social-login keys from BuildConfig and the version name and code from
    // the installed package.
    init(this)
        .debug(BuildConfig.DEBUG)
        .wechatAppId(BuildConfig.WECHAT_APP_ID)
        .wechatAppSecret(BuildConfig.WECHAT_APP_SECRET)
        .qqAppId(BuildConfig.QQ_APP_ID)
        .qqAppKey(BuildConfig.QQ_APP_KEY)
        .weiboAppKey(BuildConfig.WEIBO_APP_KEY)
        .weiboRedirectUrl(BuildConfig.WEIBO_REDIRECT_URL)
        .weiboScope(BuildConfig.WEIBO_SCOPE)
        // The system property "ait.api.url" points the app at another server, e.g. a local stand-in.
        .baseUrl(System.getProperty("ait.api.url") ?: "https://api.example")
        .timeout(10)
        .appVersionName(getVersionName(this))
        .appVersionCode(getVersionCode(this))
        .appName(getString(R.string.app_name))
        .build()

    initDebugTools(this, debugMode)

    // 先进行是否允许WebView运行在develop模式下
    if (isDevelop()) {
        WebView.setWebContentsDebuggingEnabled(true)
    }
    // 进行Log打印的设置
    LogConfig.configure(LOG_TAG, if (isDevelop()) Level.VERBOSE else Level.NONE)
    // Stetho is initialized in every build, before StethoInterceptor is placed in the second
    // interceptor list below.
    Stetho.initializeWithDefaults(this)
    // 初始化Retrofit
    val interceptors = ArrayList<Interceptor>()
    // The list keeps insertion order. A develop build gets DevHost, CachePolicy, Sign, Mock; any
    // other build gets only CachePolicy and Sign.
    if (isDevelop()) {
        interceptors.add(DevHostInterceptor())
    }
    interceptors.add(CachePolicyInterceptor())
    interceptors.add(SignInterceptor())
    if (isDevelop()) {
        interceptors.add(MockInterceptor())
    }
    // The second list always holds three interceptors. The logging one uses Level.NONE outside
    // develop builds and so logs nothing there.
    RetrofitClient.instance.initRetrofit(
        interceptors,
        listOf(
            StethoInterceptor(),
            HttpLoggingInterceptor().setLevel(
                if (isDevelop()) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
            ),
            CacheInterceptor()
        )
    )
    // LoginExpiredHandler is registered through the rx helper, apart from both OkHttp lists.
    addInterceptor(LoginExpiredHandler())

    // ARouter 相关的初始化
    if (isDevelop()) {
        // ARouter's log and debug switches must be set before ARouter.init below for them to
        // apply.
        ARouter.openLog()
        ARouter.openDebug()
    }

    // On the JVM the dex scan of ARouter.init finds no generated route classes: register ARouter's
    // own and the app's (kapt) first, as the arouter-register plugin does, so init finds its services.
    LogisticsCenter::class.java.getDeclaredMethod("register", String::class.java).apply { isAccessible = true }.let { register ->
        listOf("Root\$\$arouterapi", "Providers\$\$arouterapi", "Root\$\$app", "Providers\$\$app")
            .forEach { register.invoke(null, "com.alibaba.android.arouter.routes.ARouter\$\$$it") }
    }
    ARouter.init(this)

    // Smart Refresh Layout
    SmartRefreshLayout.setDefaultRefreshInitializer { _, layout ->
        layout.setEnableLoadMore(false)
        // With the line above, every SmartRefreshLayout created afterwards starts with load-more
        // and over-scroll bounce off, unless that layout re-enables them.
        layout.setEnableOverScrollBounce(false)
    }
    SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
        layout.setDragRate(0.75f)
        layout.setHeaderHeight(60f)
        // The creator runs once per layout: it sets drag rate 0.75 and header height 60 on the
        // layout, then returns a new AnimatableHeader.
        AnimatableHeader(context)
    }

    // Reached only after every step above has run in the main process.
    return true
}

@Suppress("UNUSED_PARAMETER")
private fun initDebugTools(app: Application, debugMode: Boolean) {
}
