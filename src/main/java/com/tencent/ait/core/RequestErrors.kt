/*
 * Turns request failures into a message for the user. ResultException codes also decide whether
 * the session is cleared or whether login is required.
 */
package com.tencent.ait.core

import com.calradex.arch.config.isDevelop
import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.rx.ResultException
import com.calradex.arch.utils.Logger.errorLazy
import com.tencent.ait.core.user.UserSession

object RequestErrors {
/**
 * 从异常中获取错误信息
 */
fun getErrorMessage(throwable: Throwable?): String {
    if (isDevelop()) {
        errorLazy { throwable }
    }

    var message: String? = null
    // Only ResultException supplies a message and a code. Codes 20005, 20201 and 20202 log the
    // user out as a side effect of fetching the message.
    if (throwable is ResultException) {
        message = throwable.message
        when (throwable.code) {
            20005, 20201, 20202 -> logout()
        }
    }

    // The generic text is used for a null throwable, any other exception type, or a
    // ResultException whose message is null.
    if (message == null) {
        message = getApplicationContext().getString(R.string.core_request_error)
    }
    return message
}

fun isLoginRequired(e: Throwable): Boolean {
    return if (e is ResultException) {
        when (e.code) {
            20101, 20102, 20104 -> true
            else -> false
        }
    } else {
        false
    }
}

private fun logout() {
    UserSession.logout()
}
}
