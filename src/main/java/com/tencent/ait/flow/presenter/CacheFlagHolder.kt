/*
 * Process-wide flag, true until cleared, telling feed requests whether they may use cache.
 */
package com.tencent.ait.flow.presenter

object CacheFlagHolder {

    private var sCacheAvailable = true

    fun setCacheAvailable(available: Boolean) {
        sCacheAvailable = available
    }

    fun isCacheAvailable(): Boolean {
        return sCacheAvailable
    }
}
