package com.calradex.arch.config

import android.app.Activity
import android.content.Context

/**
 * App-wide configuration: [init] stores the application context, the builder calls store the
 * other values, and everything is read back by key.
 */
object ConfigHolder {
    private val values = HashMap<Any, Any?>()

    /** The resumed activity, kept by the app's lifecycle tracker. */
    var currentActivity: Activity? = null

    fun config(context: Context) {
        put("application_context", context)
        val metrics = context.resources.displayMetrics
        put("screen_width", metrics.widthPixels)
        put("screen_height", metrics.heightPixels)
    }

    /** Version code and name of the running build. */
    fun init(versionCode: Int, versionName: String) = appVersionCode(versionCode).appVersionName(versionName)

    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(key: Any): T {
        if (!values.containsKey(key)) {
            throw ConfigNotInitException("配置项 $key 未初始化")
        }
        return values[key] as T
    }

    fun put(key: Any, value: Any?) = apply { values[key] = value }

    fun contains(key: Any) = values.containsKey(key)

    fun debug(develop: Boolean) = put("develop", develop)
    fun wechatAppId(id: String) = put("wechat_app_id", id)
    fun wechatAppSecret(secret: String) = put("wechat_app_secret", secret)
    fun qqAppId(id: String) = put("qq_app_id", id)
    fun qqAppKey(key: String) = put("qq_app_key", key)
    fun weiboAppKey(key: String) = put("weibo_app_key", key)
    fun weiboRedirectUrl(url: String) = put("weibo_redirect_url", url)
    fun weiboScope(scope: String) = put("weibo_scope", scope)
    fun baseUrl(url: String) = put("base_url", url)
    fun timeout(seconds: Long) = put("time_out_seconds", seconds)
    fun appVersionName(name: String) = put("app_version_name", name)
    fun appVersionCode(code: Int) = put("app_version_code", code)
    fun appName(name: String) = put("app_name", name)

    /** Ends the builder chain; the values are already stored. */
    fun build() = this
}
