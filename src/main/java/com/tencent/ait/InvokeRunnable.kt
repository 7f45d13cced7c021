/*
 * Adapts a Kotlin function to java.lang.Runnable, calling it on each run().
 */
package com.tencent.ait

internal class InvokeRunnable(private val action: () -> Unit) : Runnable {

    override fun run() {
        action.invoke()
    }

}
