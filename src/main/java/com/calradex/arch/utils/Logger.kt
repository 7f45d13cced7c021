/*
 * Level-filtered front end over android.util.Log. Each public method first asks LogConfig whether
 * its level is enabled and returns early if not. The Lazy variants then also skip invoking their
 * message lambda, so the text is built only when it will print. Enabled calls pass through
 * logWithLevel, which adds the configured tag, and on to printLog, which picks the matching Log
 * function.
 */
package com.calradex.arch.utils

import android.util.Log

object Logger {
    private fun isEnabled(level: Level) = LogConfig.isLevelEnabled(level)

    fun verbose(msg: Any?, e: Throwable? = null) {
        if (!isEnabled(Level.VERBOSE)) return

        logWithLevel(msg, e, Level.VERBOSE)
    }

    fun verboseLazy(msg: () -> Any?) {
        if (!isEnabled(Level.VERBOSE)) return

        logWithLevel(msg(), null, Level.VERBOSE)
    }

    fun debug(msg: Any?, e: Throwable? = null) {
        if (!isEnabled(Level.DEBUG)) return

        logWithLevel(msg, e, Level.DEBUG)
    }

    fun info(msg: Any?, e: Throwable? = null) {
        if (!isEnabled(Level.INFO)) return

        logWithLevel(msg, e, Level.INFO)
    }

    fun infoLazy(msg: () -> Any?) {
        if (!isEnabled(Level.INFO)) return

        logWithLevel(msg(), null, Level.INFO)
    }

    fun warn(msg: Any?, e: Throwable? = null) {
        if (!isEnabled(Level.WARN)) return

        logWithLevel(msg, e, Level.WARN)
    }

    fun warnLazy(msg: () -> Any?) {
        if (!isEnabled(Level.WARN)) return

        logWithLevel(msg(), null, Level.WARN)
    }

    fun error(msg: Any?, e: Throwable? = null) {
        if (!isEnabled(Level.ERROR)) return

        logWithLevel(msg, e, Level.ERROR)
    }

    fun errorLazy(msg: () -> Any?) {
        if (!isEnabled(Level.ERROR)) return

        logWithLevel(msg(), null, Level.ERROR)
    }

    private fun logWithLevel(msg: Any?, e: Throwable?, level: Level) {
        printLog(LogConfig.getTag(), msg, e, level)
    }

    private fun printLog(tag: String, msg: Any?, e: Throwable?, level: Level) {
        // A null message is logged as the text "null"; any other value is logged through toString.
        val message: String = msg?.toString() ?: "null"
        // Levels outside VERBOSE to ERROR fall to Log.wtf, though no public method here passes WTF
        // or NONE.
        when (level) {
            Level.VERBOSE -> Log.v(tag, message, e)
            Level.DEBUG -> Log.d(tag, message, e)
            Level.INFO -> Log.i(tag, message, e)
            Level.WARN -> Log.w(tag, message, e)
            Level.ERROR -> Log.e(tag, message, e)
            else -> Log.wtf(tag, message, e)
        }
    }
}
