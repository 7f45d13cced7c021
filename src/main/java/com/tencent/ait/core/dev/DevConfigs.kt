/*
 * Keeps four developer switches as booleans in the private "dev_configs" SharedPreferences file,
 * read by getters and written by setters. A missing key falls back to false for the dev host and
 * true for the other three.
 */
package com.tencent.ait.core.dev

import android.content.Context
import android.content.SharedPreferences

import com.calradex.arch.config.getApplicationContext

/**
 * 设置工具类，用于保存和获取App的一些设置
 */
object DevConfigs {
    /**
     * Opened lazily, so the application context is needed only once a flag is first read or
     * written.
     */
    private val mPrefs: SharedPreferences by lazy {
        getApplicationContext().getSharedPreferences("dev_configs", Context.MODE_PRIVATE)
    }
    /**
     * 是否使用开发环境的后台环境
     */
    fun isUseDevHost(): Boolean {
        return getPrefs().getBoolean("use_dev_host", false)
    }

    fun setUseDevHost(b: Boolean) {
        // apply() writes to disk asynchronously, but a getter called right after already sees the
        // new value.
        getPrefs().edit().putBoolean("use_dev_host", b).apply()
    }

    /**
     * 是否是默认PIP模式
     */
    fun isAutoMiniMode(): Boolean {
        return getPrefs().getBoolean("auto_mini_mode", true)
    }

    fun setAutoMiniMode(b: Boolean) {
        getPrefs().edit().putBoolean("auto_mini_mode", b).apply()
    }

    /**
     * 启动页的延时操作，默认true
     */
    fun isWelcomeDelay(): Boolean {
        return getPrefs().getBoolean("welcome_delay", true)
    }

    fun setWelcomeDelay(b: Boolean) {
        getPrefs().edit().putBoolean("welcome_delay", b).apply()
    }

    /**
     * 图片是否自动播放
     */
    fun isAutoPlayImages(): Boolean {
        return getPrefs().getBoolean("auto_play_images", true)
    }

    fun setAutoPlayImages(b: Boolean) {
        getPrefs().edit().putBoolean("auto_play_images", b).apply()
    }

    private fun getPrefs(): SharedPreferences {
        return mPrefs
    }
}
