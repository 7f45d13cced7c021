package com.tencent.ait.core.player

/**
 * Playback operations a PlayerControlView drives once setController hands it an implementation.
 */
interface PlayerController {

    val player: MediaPlayer

    fun setVideoUrl(url: String)

    val currentPosition: Int

    val bufferPercent: Int

    fun isPlaying(): Boolean

    fun seekTo(position: Int)

    fun isPrepared(): Boolean

    fun start()

    fun pause()

    fun stop()

    fun setFullScreen(isFullScreen: Boolean)

    fun setAudioGainRatio(value: Float)
}
