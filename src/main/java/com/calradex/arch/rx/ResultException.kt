package com.calradex.arch.rx

/**
 * A [Result] whose code is not a success, with the server's code and message.
 */
class ResultException(val code: Int, message: String) : RuntimeException(message)
