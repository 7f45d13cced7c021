package com.calradex.arch.presenter

import io.reactivex.k
import io.reactivex.l

/**
 * 发送一个空字符串后结束
 */
internal object EmptyStringEmitter : l<String> {
    /**
     * Stateless, so every subscription repeats the same empty-string sequence.
     */
    override fun a(it: k<String>) {
        it.a("")
        it.a()
    }
}
