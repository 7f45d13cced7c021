/*
 * Holds a process-wide interceptor list and adds two Observable extensions. applySchedulers
 * subscribes on the io scheduler and delivers on the main thread. applyInterceptors maps a Result
 * stream to its data through a new InterceptingMapper.
 */
package com.calradex.arch.rx

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

private val mInterceptors: ArrayList<ResultInterceptor> by lazy { ArrayList<ResultInterceptor>() }

fun addInterceptor(interceptor: ResultInterceptor) {
    if (!mInterceptors.contains(interceptor)) {
        mInterceptors.add(interceptor)
    }
}

fun <T: Any> Observable<T>.applySchedulers(): Observable<T> {
    return this.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}

fun <T: Any> Observable<Result<T>>.applyInterceptors(): Observable<T> {
    val intercepting = InterceptingMapper<T>()
    // Copies the list as it stands now, so interceptors added later do not reach chains that are
    // already built.
    mInterceptors.forEach { intercepting.addInterceptor(it) }
    return this.map(intercepting)
}
