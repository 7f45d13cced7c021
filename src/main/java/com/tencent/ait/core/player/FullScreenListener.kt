package com.tencent.ait.core.player

/**
 * 播放器全屏事件回调
 *
 */
interface FullScreenListener {
    /**
     * 是否全屏
     *
     * @param isFullScreen 是否全屏
     */
    fun onFullScreen(isFullScreen: Boolean)
}
