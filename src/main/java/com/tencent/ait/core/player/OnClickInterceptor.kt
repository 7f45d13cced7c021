package com.tencent.ait.core.player

import android.view.View

/**
 *
 * 按钮点击事件拦截器
 *
 **/
interface OnClickInterceptor {
    /**
     * 点击事件拦截
     *
     * @return 如果需要拦截点击事件则返回true，否则返回false
     */
    fun onClickIntercept(v: View): Boolean
}
