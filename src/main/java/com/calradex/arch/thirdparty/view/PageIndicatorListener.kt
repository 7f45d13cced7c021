/*
 * Callback that receives a page number and the total page count.
 */
package com.calradex.arch.thirdparty.view

interface PageIndicatorListener {
    fun showPage(page: Int, count: Int)
}
