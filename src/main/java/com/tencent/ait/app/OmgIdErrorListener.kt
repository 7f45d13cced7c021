package com.tencent.ait.app

import com.tencent.omgid.exception.IllegalParamException

/**
 * Adapts a Kotlin function to a_2, passing every exception to it unchanged.
 */
internal class OmgIdErrorListener(private val callback: (IllegalParamException) -> Unit) : com.tencent.omgid.exception.a_2 {
    override fun a(e: IllegalParamException) {
        callback(e)
    }
}
