/*
 * Contract told which player changed when it plays, pauses, fails or completes.
 */
package com.tencent.ait.core.player

/**
 * 播放状态改变回调监听
 *
 */
interface PlayListener {

    fun onPlay(player: MediaPlayer)

    fun onPause(player: MediaPlayer)

    fun onError(player: MediaPlayer)

    fun onComplete(player: MediaPlayer)
}
