/*
 * Global tag and minimum level. configure must run before any Logger call, because the lateinit
 * fields throw until they are set.
 */
package com.calradex.arch.utils

/**
 * 日志工具配置类
 */
object LogConfig {
    private lateinit var mTag: String
    private lateinit var mLevel: Level

    fun configure(tag: String, level: Level) {
        mTag = tag
        mLevel = level
    }

    fun isLevelEnabled(other: Level): Boolean {
        // Minimum INFO enables WARN (3 >= 2) but not DEBUG (1).
        return mLevel.ordinal <= other.ordinal
    }

    fun getTag(): String {
        return mTag
    }
}
