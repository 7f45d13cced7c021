/*
 * Maps request paths to asset file names in REPO and returns the mapped asset's content as a
 * string. A leading /mapi is dropped before lookup, so /mapi/x and /x share one entry.
 */
package com.tencent.ait.core.net.interceptor

import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.utils.readBytesAndClose

object MockAssets {
    // path -> assets file
    private val REPO = HashMap<String, String>()

    private val booleanFlags = HashMap<String, Boolean>()

    /**
     * 判断是否是 Mock 地址
     *
     * 如: /mapi/xxxxxx 和 /xxxxxx 等效
     */
    fun isMockPath(path: String): Boolean {
        val realPath = if (path.startsWith("/mapi")) {
            path.removePrefix("/mapi")
        } else {
            path
        }
        return REPO.containsKey(realPath)
    }

    fun readMockAsset(path: String): String {
        val realPath = if (path.startsWith("/mapi")) {
            path.removePrefix("/mapi")
        } else {
            path
        }
        // Callers must check isMockPath first; an unmapped path throws at the !!.
        val asset = REPO[realPath]!!
        return String(getApplicationContext().assets.open(asset).readBytesAndClose())
    }

}
