/*
 * Contract for the control overlay on a player. It takes a PlayerController to drive playback and
 * listeners for play state, menu clicks and click interception. It also has setters for UI state,
 * thumbnail, loading, duration and size, and calls to show, hide and reset the controls.
 */
package com.tencent.ait.core.player

import android.widget.ImageView

interface PlayerControlView {

    fun setController(controller: PlayerController)

    fun setImageLoader(loader: MediaImageLoader)

    fun setPlayListener(listener: PlayListener)

    fun setMenuListener(listener: MenuClickListener)

    fun setMenuEnable(enable: Boolean)

    fun setOnClickInterceptor(interceptor: OnClickInterceptor)

    fun getUIState(): Int

    fun setUIState(uiState: Int)

    fun setState(state: Int, data: Any? = null)

    fun setThumb(imageUrl: String)

    fun setEagerPlaying(eager: Boolean)

    fun showControls()

    fun hideControls()

    fun showLoading()

    fun hideLoading()

    fun setLoading(loading: Boolean)

    fun getThumbView(): ImageView

    fun setDuration(duration: Long)

    fun setSize(size: Long)

    fun isControlsShowing(): Boolean

    fun reset()
}
