/*
 * Emits one empty string and then completes, giving a one-shot signal whose value carries nothing.
 */
package com.calradex.arch.presenter

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * 发送一个空字符串后结束
 */
internal object EmptyStringEmitter : ObservableOnSubscribe<String> {
    override fun subscribe(it: ObservableEmitter<String>) {
        it.onNext("")
        it.onComplete()
    }
}
