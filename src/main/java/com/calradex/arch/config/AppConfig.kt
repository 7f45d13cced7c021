/*
 * Top-level accessors over the ConfigHolder singleton: init stores the application context and
 * returns the holder, and every other function reads a value stored under a fixed string key. init
 * must run before any getter.
 */
package com.calradex.arch.config

import android.app.Activity
import android.content.Context

/**
 * 使用Application的[Context]初始化配置
 */
fun init(context: Context): ConfigHolder {
    ConfigHolder.config(context.applicationContext)
    return ConfigHolder
}

/**
 * 获取任意配置参数
 */
fun <T> getValue(key: Any): T {
    return ConfigHolder.getValue<T>(key)
}

/**
 * 获取全局Application的[Context]
 */
fun getApplicationContext(): Context {
    return ConfigHolder.getValue("application_context")
}

/**
 * 当前应用是开发模式还是发布模式
 */
fun isDevelop(): Boolean {
    return ConfigHolder.getValue("develop")
}

/**
 * 当前设备的屏幕宽度
 */
fun getScreenWidth(): Int {
    // The value is read as Number, so a stored Long or Double also works; 1080.0 becomes 1080.
    return ConfigHolder.getValue<Number>("screen_width").toInt()
}

/**
 * 当前设备的屏幕高度
 */
fun getScreenHeight(): Int {
    return ConfigHolder.getValue<Number>("screen_height").toInt()
}

/**
 * 获取当前的顶端的Activity
 */
fun getCurrentActivity(): Activity? {
    return ConfigHolder.currentActivity
}

/**
 * 获取App名字
 */
fun getAppName(): String {
    return ConfigHolder.getValue("app_name")
}

/**
 * 获取app的versionName
 */
fun getAppVersionName(): String {
    return ConfigHolder.getValue("app_version_name")
}
