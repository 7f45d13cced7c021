/*
 * Runs the stored lambda on each run() call and drops its result.
 */
package com.tencent.ait.flow

/**
 * 用于封装匿名函数（kotlin中以lambda表达式、高阶函数的形式）为Runnable类的实例。
 */
internal class FunctionRunnable(private val action: () -> Any?) : Runnable {

    override fun run() {
        action()
    }
}
