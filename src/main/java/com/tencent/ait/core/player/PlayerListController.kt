/*
 * Controls media playback for the players held by the visible items of a RecyclerView.
 * switchPlayer keeps one current player and stops and resets the previous one when another takes
 * over. The bulk methods and back handling walk the visible adapter positions through
 * forEachVisible, which acts only on view holders that are MediaPlayerHost.
 */
package com.tencent.ait.core.player

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.calradex.arch.app.BackPressListener
import java.lang.ref.SoftReference

/**
 * play control
 */
class PlayerListController(private val recyclerView: RecyclerView) : BackPressListener {

  /**
   * Held softly, so the garbage collector may clear it; a cleared reference reads as no previous
   * player, and nothing gets stopped.
   */
  private var playerRef: SoftReference<MediaPlayer>? = null

  fun switchPlayer(mp: MediaPlayer) {
    val oldMp = playerRef?.get()
    if (oldMp != mp) {
      oldMp?.stopPlayback()
      oldMp?.stop()
      oldMp?.getControllerView()?.setUIState(PlayerStates.idle())
      playerRef = SoftReference(mp)
    }
  }

  fun playVisible() {
    forEachVisible {
      it.resume()
      return@forEachVisible false
    }
  }

  fun pauseVisible() {
    forEachVisible {
      it.pausePlayback()
      return@forEachVisible false
    }
  }

  fun releaseVisible() {
    forEachVisible {
      it.stopPlayback()
      it.stop()
      return@forEachVisible false
    }
  }

  override fun onBackPressedSupport(): Boolean {
    return forEachVisible {
      it.handleBackPress()
    }
  }

  /**
   * Runs [action] on the players of the visible items and stops at the first one that returns true.
   */
  private fun forEachVisible(action: (MediaPlayer) -> Boolean): Boolean {
    // GridLayoutManager extends LinearLayoutManager, so the first cast already matches grids; any
    // other layout manager gives null and no action runs.
    val lm = recyclerView.layoutManager as? LinearLayoutManager ?: (recyclerView.layoutManager as? GridLayoutManager)
    if (lm != null) {
      (lm.findFirstVisibleItemPosition()..lm.findLastVisibleItemPosition()).forEach { i: Int ->
        val item = recyclerView.findViewHolderForAdapterPosition(i)
        if (item is MediaPlayerHost && action(item.mediaPlayer)) {
          return true
        }
      }
    }
    return false
  }
}
