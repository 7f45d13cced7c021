package com.tencent.ait.core.callback

/**
 * 导航显隐接口
 */
interface NavigationVisibility {
    /**
     * 显示导航
     */
    fun showNavigation()

    /**
     * 隐藏导航
     */
    fun hideNavigation()
}
