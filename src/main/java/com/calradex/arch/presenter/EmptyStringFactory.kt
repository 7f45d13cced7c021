/*
 * Returns a new Observable from EmptyStringEmitter on each create() call, so every restart emits a
 * single empty string again.
 */
package com.calradex.arch.presenter

import io.reactivex.Observable
import nucleus5.presenter.Factory

/**
 * 生产一个发送空字符串后即结束的[j]
 */
internal object EmptyStringFactory : Factory<Observable<String>> {
    override fun create(): Observable<String> {
        return createObservable()
    }

    fun createObservable(): Observable<String> = Observable.create(EmptyStringEmitter)
}
