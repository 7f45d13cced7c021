/*
 * Contract for driving a player: start, pause, stop, seek, switch definition, set full screen and
 * audio gain, and query position, buffering and readiness.
 */
package com.tencent.ait.core.player

interface PlayerController {

    fun getPlayer(): MediaPlayer

    fun switchDefinition(definition: String)

    fun getCurrentPosition(): Int

    fun getBufferPercent(): Int

    fun isFullScreen(): Boolean

    fun seekTo(position: Int)

    fun isPrepared(): Boolean

    fun start()

    fun pause()

    fun stop()

    fun setFullScreen(isFullScreen: Boolean)

    fun setAudioGainRatio(value: Float)
}
