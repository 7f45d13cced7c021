package com.calradex.arch.presenter

import io.reactivex.j

/**
 * 生产一个发送空字符串后即结束的[j]
 */
internal object EmptyStringFactory : nucleus5.a.a_2<j<String>> {
    override fun a(): j<String> {
        return createObservable()
    }

    /**
     * Each call returns a new observable built on the shared stateless emitter.
     */
    fun createObservable(): j<String> = j.a(EmptyStringEmitter)
}
