/*
 * Severity order that LogConfig compares by ordinal; with NONE, which is last, every Logger call
 * is suppressed.
 */
package com.calradex.arch.utils

enum class Level {
    VERBOSE,
    DEBUG,
    INFO,
    WARN,
    ERROR,
    WTF,
    NONE
}
