/*
 * Declares a callback that performs an operation on a given ViewGroup.
 */
package com.calradex.arch.thirdparty.layout.viewer.callback

import android.view.ViewGroup

/**
 * 对[ViewGroup]的操作
 */
interface ViewGroupCallback{

    fun apply(viewGroup:ViewGroup)

}
