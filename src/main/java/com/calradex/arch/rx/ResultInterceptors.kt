package com.calradex.arch.rx

import io.reactivex.j

private val mInterceptors: ArrayList<ResultInterceptor> by lazy { ArrayList<ResultInterceptor>() }

fun addInterceptor(interceptor: ResultInterceptor) {
    if (!mInterceptors.contains(interceptor)) {
        mInterceptors.add(interceptor)
    }
}

fun <T: Any> j<T>.applySchedulers(): j<T> {
    return this.b(io.reactivex.g.a_2.b())
            .a(io.reactivex.a.b.a_2.a())
}

fun <T: Any> j<Result<T>>.applyInterceptors(): j<T> {
    val intercepting = InterceptingMapper<T>()
    mInterceptors.forEach { intercepting.addInterceptor(it) }
    return this.b(intercepting)
}
