package com.tencent.ait.core.util

import com.calradex.arch.utils.sha1Hex
import com.tencent.ait.core.BuildConfig

/**
 * Signs request parameters: the "key=value" pairs sorted, joined with "&", followed by the signing
 * key, as a SHA-1 hex string.
 */
object SignUtils {
    fun sign(pairs: List<String>): String = sha1Hex((pairs.sorted().joinToString("&") + BuildConfig.SIGN_KEY).toByteArray())
}
