/*
 * Hook that InterceptingMapper calls with every Result before it checks that Result for success.
 */
package com.calradex.arch.rx

interface ResultInterceptor {
    fun onResult(result: Result<*>)
}
