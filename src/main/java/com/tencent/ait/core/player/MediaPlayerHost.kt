package com.tencent.ait.core.player

import com.calradex.arch.app.BackPressListener

/**
 * 播放器容器
 *
 */
interface MediaPlayerHost : BackPressListener {

    /**
     * 获取内置播放器引用
     */
    val mediaPlayer: MediaPlayer
}
