/*
 * Unwraps each Result in an RxJava map step into its data, after passing the Result to every
 * registered ResultInterceptor. A failed or empty Result becomes a ResultException instead.
 */
package com.calradex.arch.rx

import io.reactivex.functions.Function

open class InterceptingMapper<R : Any> : Function<Any, R> {
    private val interceptors = ArrayList<ResultInterceptor>()

    override fun apply(value: Any): R {
        return handleResult(value as Result<R>)
    }

    fun addInterceptor(interceptor: ResultInterceptor) {
        if (!interceptors.contains(interceptor)) {
            interceptors.add(interceptor)
        }
    }

    open fun handleResult(result: Result<R>): R {
        interceptors.forEach {
            it.onResult(result)
        }
        // Interceptors see every result, failures included. Only code 10000 with non-null data
        // returns a value, so code 10000 with null data still throws.
        return if (!isSuccess(result) || result.data == null) {
            throw ResultException(result.code, result.msg)
        } else {
            result.data!!
        }
    }

    /**
     * 用于判断请求结果是否成功
     */
    fun isSuccess(result: Result<R>): Boolean = result.code == 10000


}
