/*
 * Response envelope holding a status code, a message and an optional payload; @Keep keeps the
 * class through code shrinking.
 */
package com.calradex.arch.rx

import android.support.annotation.Keep

@Keep
data class Result<T>(
        var code: Int,
        var msg: String,
        var data: T?
)
