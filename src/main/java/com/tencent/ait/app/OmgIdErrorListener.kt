package com.tencent.ait.app

import com.tencent.omgid.exception.IllegalParamException

/**
 * Adapts a Kotlin function to ExceptionListener, passing every exception to it unchanged.
 */
internal class OmgIdErrorListener(private val callback: (IllegalParamException) -> Unit) : com.tencent.omgid.exception.ExceptionListener {
    override fun onException(e: IllegalParamException) {
        callback(e)
    }
}
