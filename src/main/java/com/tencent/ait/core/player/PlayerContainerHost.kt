package com.tencent.ait.core.player

import android.view.View
import android.view.ViewGroup

/**
 * 播放器容器
 *
 */
interface PlayerContainerHost {

    /**
     * 获取全屏容器
     */
    fun getFullScreenContainer(): ViewGroup

    /**
     * 获取全屏播放回调
     */
    fun getFullScreenListener(): FullScreenListener

    /**
     * data is the payload sent with the menu click.
     */
    fun onMediaMenuClick(v: View, data: Any)

    fun onPlay(player: MediaPlayer)
}
